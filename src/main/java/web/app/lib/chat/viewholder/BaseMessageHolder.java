/*
 * Binds one chat message row in a RecyclerView: sender avatar, name, role or level label,
 * timestamps, send and read status, and the selection checkbox with its highlight. Subclasses
 * assign the optional view fields, call the setters to fill them, and call the bind methods to
 * attach debounced click and long-click handlers. Every handler first checks whether the checkbox
 * is visible; if so, the tap toggles selection through selected() instead of reaching
 * msgActionCallback or longClickCallback. Only the callbacks decide what an action code means;
 * this holder sends the adapter position and a numeric action code.
 */
package web.app.lib.chat.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.http.api.GroupActiveConfigurationApi;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.model.MessageModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.TimeFormatUtil;

/**
 * 消息基础类
 */
public class BaseMessageHolder extends RecyclerView.ViewHolder {
    /**
     * Bubble width limits, read once per holder from dimension resources through the application
     * context, so the values are in pixels for the current screen density.
     */
    public final float maxWidth = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_180);
    public final float minWidth = Utils.getApp().getApplicationContext().getResources().getDimension(R.dimen.dp_85);

    /**
     * The constructor does not look these views up; subclasses assign them, and most setters below
     * do nothing when the view they need is still null.
     */
    public TextView roleTextView;//身份标识 群主／管理员
    public TextView extraTextView;
    public TextView nameTextView;//用户名
    public CircleImageView avatarView;//用户头像
    public TextView secondaryTimeView;
    public TextView timeTextView;
    public ImageView statusImageView;//发送消息的状态
    public View bgItemView; //select item bg
    public CheckBox checkBox;
    /**
     * Set in the constructor; setRoleLabel uses it together with showRole to decide whether the
     * role label may appear.
     */
    public boolean isGroupMode; //群聊否
    public String senderId;
    public boolean isSelfMessage;//是否为我的消息
    public OnMsgActionCallback msgActionCallback;//基本回调处理
    public OnItemSelectChangeListener itemSelectChangeListener;//选中
    public OnLongClickCallback longClickCallback;
    public OnMsgUnReadCounter unReadCounter;

    /**
     * Besides gating the role label, this picks the group-style read icons in bindMessage.
     */
    public boolean showRole;//显示标识
    public boolean isEditable;

    /**
     * The highlight view starts fully transparent, so a new row never looks selected until
     * setChecked or selected() raises its alpha.
     */
    public BaseMessageHolder(View itemView, Boolean isGroupMode) {
        super(itemView);
        bgItemView = itemView.findViewById(R.id.bg_item);
        checkBox = itemView.findViewById(R.id.checkBox);
        if (bgItemView != null) {
            bgItemView.setAlpha(0.0f);
        }
        this.isGroupMode = isGroupMode;
    }

    public boolean isAvatarVisible() {
        if (avatarView == null) {
            return false;
        }
        return avatarView.getVisibility() == View.VISIBLE;
    }


    /**
     * Flips the checkbox, then lets the listener veto the change; if the listener returns false
     * the box is forced back to unchecked, even when the flip had just checked it.
     */
    public final void selected() {

        checkBox.setChecked(!checkBox.isChecked());

        if (itemSelectChangeListener != null) {
            boolean isOK = itemSelectChangeListener.onSelectChange(checkBox.isChecked(), getBindingAdapterPosition());

            if (!isOK) {
                checkBox.setChecked(isOK);
            }

            // The highlight alpha follows the final checkbox state, but only when a listener is
            // set; without one the checkbox changes while the background keeps its old alpha.
            bgItemView.setAlpha(checkBox.isChecked() ? 1.0f : 0.0f);
        }
    }


    /**
     * 设置头像资源
     *
     * @param resourceId
     */
    public void setAvatarImageResource(int resourceId) {
        if (avatarView != null && avatarView.getVisibility() == View.VISIBLE) {
            avatarView.setImageResource(resourceId);
        }
    }

    /**
     * 加载网络头像
     *
     * @param url
     */
    public void loadAvatar(String url) {
        // The bitmap is cleared first so a recycled row does not keep showing the previous
        // sender's avatar; a hidden avatar stays blank and triggers no load.
        if (avatarView != null) {
            avatarView.setImageBitmap(null);
            if (avatarView.getVisibility() == View.VISIBLE) {
                ImageLoader.getInstance().load(url).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(avatarView);
            }
        }
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Sets the visual state directly without calling itemSelectChangeListener, so it fits
     * rebinding a row from stored selection rather than a user tap.
     */
    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
        if (bgItemView != null) {
            bgItemView.setAlpha(checked ? 1.0f : 0.0f);
        }
    }

    /**
     * 设置时间文本
     *
     * @param timeString
     */
    public void setTimeText(long timeString) {
        if (timeTextView != null) {
            timeTextView.setText(TimeFormatUtil.formatDate(timeString));
        }
    }

    //设置图片消息
    public void setImageMessage(String url, ImageView imageView, View imageContainer, float width, float height, boolean isSelfMessage) {
        // Delegates sizing and loading to MessageExtUtils; the direction flag goes along with the
        // size.
        MessageExtUtils.loadImageFixedLarge(imageView, imageContainer, url, width, height, isSelfMessage);
    }

    public void setImageMessageScaled(String url, ImageView imageView, View imageContainer, float width, float height, boolean isSelfMessage, float scale) {
        MessageExtUtils.loadImageScaledCustom(imageView, imageContainer, url, width, height, isSelfMessage, scale);
    }

    //加载图片失败的处理
    public void loadImageWithError(String url, ImageView itemImageImageView, boolean isSelfMessage) {
        ImageLoader.getInstance().loadImage(url, isSelfMessage).placeholder(R.drawable.error_image_icon).error(R.drawable.error_image_icon).into(itemImageImageView);
    }

    public void setShowRole(boolean show) {
        this.showRole = show;
    }

    //设置item长按事件回调
    public void setOnLongClickCallback(OnLongClickCallback callback) {
        this.longClickCallback = callback;
    }

    /**
     * 消息行为入口
     *
     * @param callback
     */
    public void setOnMsgActionCallback(OnMsgActionCallback callback) {
        this.msgActionCallback = callback;
    }


    public void setOnUnReadCounter(OnMsgUnReadCounter counter) {
        this.unReadCounter = counter;
    }

    //设置文件消息
    public void setFileMessage(String content, ImageView iv, View iv_progress, float width, float height, boolean isSelfMessage) {
        MessageExtUtils.loadImageFixedMedium(iv, iv_progress, content, width, height, isSelfMessage);
    }

    public void setFileMessageScaled(String content, ImageView iv, View iv_progress, float width, float height, boolean isSelfMessage, float scale) {
        MessageExtUtils.loadImageScaledDefault(iv, iv_progress, content, width, height, isSelfMessage, scale);
    }


    /**
     * 设置消息消息方向
     */
    public void setSelf(boolean isSelf) {
        this.isSelfMessage = isSelf;
    }

    //设置时分时间文本
    public void setSecondaryTime(long timeString) {
        if (secondaryTimeView != null) {
            secondaryTimeView.setText(TimeFormatUtil.formatHourMinute(timeString));
        }
    }

    /**
     * 设置头像可见性
     */
    public void setAvatarVisible(boolean isVisible) {
        if (avatarView != null) {
            // INVISIBLE keeps the avatar's layout slot, unlike hideAvatar, which uses GONE and
            // lets the bubble move into that space.
            avatarView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTimeVisible(boolean visible) {
        // Unlike setTimeText, this touches timeTextView without a null check.
        timeTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置角色显示 1 管理员 2 群主
     */
    public void setRoleLabel(int role, long score, boolean isSendFrom, GroupActiveConfigurationApi.Result result) {
        // Chooses the label from the role code: 1 and 2 show a fixed role string, with the level
        // title in front when isSendFrom is set; 3 hides the label; any other code shows only the
        // level title, and only when isSendFrom is set.
        if (roleTextView == null) {
            return;
        }
        // In a group chat with showRole off, the label is always hidden, whatever the role or
        // score.
        if (!showRole && isGroupMode) {//群聊不需要显示
            roleTextView.setText("");
            roleTextView.setVisibility(View.GONE);
            return;
        }
        String title = "";
        if (result != null) {
            List<GroupActiveConfigurationApi.Result.LevelsDTO> levelsDTOList = result.getLevels();
            // The title is the alias of the first configured level whose minScore the score
            // reaches; it stays empty when result is null or no level matches.
            int index = findLevelIndex(levelsDTOList, score);
            if (index != -1) {
                title = levelsDTOList.get(index).getAlias();
            }
        }
        switch (role) {
            case 1:
                // With title "Lv3" and isSendFrom true, the text becomes "Lv3 " followed by the
                // admin string; with isSendFrom false it is just the admin string.
                roleTextView.setText(String.format("%s%s", isSendFrom ? title + " " : "", StringUtils.getString(R.string.contact_group_admin)));
                roleTextView.setTextColor(ColorUtils.getColor(R.color.white));
                roleTextView.setBackgroundResource(R.drawable.bg_item_message_from_role_admin);
                roleTextView.setVisibility(View.VISIBLE);
                break;
            case 2:
                roleTextView.setText(String.format("%s%s", isSendFrom ? title + " " : "", StringUtils.getString(R.string.contact_group_master)));
                roleTextView.setTextColor(ColorUtils.getColor(R.color.white));
                roleTextView.setBackgroundResource(R.drawable.bg_item_message_from_role_owner);
                roleTextView.setVisibility(View.VISIBLE);
                break;
            case 3:
                roleTextView.setText("");
                roleTextView.setVisibility(View.GONE);
                break;
            default:
                // With an empty title this still makes the label visible with empty text and the
                // plain background.
                if (isSendFrom) {
                    roleTextView.setText(title);
                    roleTextView.setTextColor(ColorUtils.getColor(R.color.white));
                    roleTextView.setBackgroundResource(R.drawable.bg_item_message_from_role_nor);
                    roleTextView.setVisibility(View.VISIBLE);
                } else {
                    roleTextView.setText("");
                    roleTextView.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * 设置额外文案
     */
    public void setExtraText(boolean isFromSelf, String textContent) {
        if (extraTextView == null) {
            return;
        }
        // The text is shown only when isFromSelf is true; otherwise the view is GONE and
        // textContent is ignored.
        if (isFromSelf) {
            extraTextView.setVisibility(View.VISIBLE);
            extraTextView.setText(textContent);
        } else {
            extraTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置用户名
     */
    public void setNameText(boolean isFromSelf, String nickname) {
        if (nameTextView == null) {
            return;
        }
        if (isFromSelf) {
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(nickname);
        } else {
            nameTextView.setVisibility(View.GONE);
        }
    }


    /**
     * 是否允许选择
     */
    public void setSelectable(boolean isSelectable) {
        // Turning selection off also clears the highlight, so a row selected earlier does not stay
        // tinted after leaving selection mode.
        if (checkBox != null) {
            checkBox.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
        }
        if (bgItemView != null && !isSelectable) {
            bgItemView.setAlpha(0.0f);
        }
        // The row's clickable flag follows selection mode.
        itemView.setClickable(isSelectable);
    }

    /**
     * 设置消息发送状态
     */
    public void bindMessage(MessageModel model, boolean isTextMessage) {
        // Shows the send state for message statuses 1, 4 and 3; any other status shows read
        // progress, or nothing for text messages.
        if (statusImageView == null) {
            return;
        }

        // Hidden first so that each branch below decides visibility again when the row is
        // recycled.
        statusImageView.setVisibility(View.GONE);

        // 1、4 显示发送中，3 显示发送失败
        switch (model.getMsgStatus()) {
            case 1:
            case 4:
                // The sending animation is set and started only when the view already holds a
                // drawable that is not an AnimationDrawable; otherwise the current image is kept
                // and only made visible.
                if (statusImageView.getDrawable() != null && !(statusImageView.getDrawable() instanceof AnimationDrawable)) {
                    statusImageView.setImageResource(R.drawable.progress_message_sending);
                    AnimationDrawable drawable = (AnimationDrawable) statusImageView.getDrawable();
                    if (!drawable.isRunning()) {
                        drawable.start();
                    }
                }
                statusImageView.setVisibility(View.VISIBLE);
                // While sending, a tap only toggles selection in selection mode and does nothing
                // otherwise.
                ClickUtils.applySingleDebouncing(statusImageView, v -> {
                    if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {//选择状态下不尽入
                        selected();
                    }
                });
                return;
            case 3:
                statusImageView.clearAnimation();
                statusImageView.setImageResource(R.drawable.ic_message_send_failed);
                statusImageView.setVisibility(View.VISIBLE);
                // A failed message reports onSendFailed on tap unless selection mode is on, where
                // the tap selects the row instead.
                ClickUtils.applySingleDebouncing(statusImageView, v -> {
                    if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                        selected();
                        return;
                    }

                    if (msgActionCallback != null) {
                        msgActionCallback.onSendFailed(model);
                    }

                });
                // Returning here skips the read-state icons below, which apply only to statuses
                // other than 1, 4 and 3.
                return;
        }

        statusImageView.clearAnimation();
        if (isTextMessage) {
            // INVISIBLE, not GONE, so text bubbles keep the same width for the status slot.
            statusImageView.setVisibility(View.INVISIBLE);
        } else {
            if (model.isRead()) {
                // With showRole on and 2 of 5 recipients having read, a progress bitmap built from
                // total 5 and read 2 is shown; once read equals total, or outside group style, the
                // plain read icon is used.
                if (showRole && model.getSendReadCount() < model.getSendTotalCount()) {
                    statusImageView.setImageBitmap(MessageExtUtils.createProgressIcon(itemView.getContext(), model.getSendTotalCount(), model.getSendReadCount()));
                } else {
                    statusImageView.setImageResource(R.drawable.ic_check_box_checked_read);
                }
            } else {
                statusImageView.setImageResource(showRole ? R.drawable.ic_check_box_progress : R.drawable.ic_check_box_uncheck);
            }
            statusImageView.setVisibility(View.VISIBLE);
        }
        // Replaces any handler set on a previous bind, so a recycled status icon from a failed
        // message no longer reports onSendFailed.
        ClickUtils.applySingleDebouncing(statusImageView, v -> {
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                selected();
                return;
            }
        });

    }

    public void bindAvatarClick() {
        if (avatarView == null) {
            return;
        }
        // Outside selection mode an avatar tap reports action code 4, with -1 as the sub-position.
        ClickUtils.applySingleDebouncing(avatarView, v -> {
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                selected();
                return;
            }
            if (msgActionCallback != null) {
                msgActionCallback.onAction(getBindingAdapterPosition(), -1, 4, false, null);
            }
        });
    }

    public void bindAvatarLongClick() {
        if (avatarView == null) {
            return;
        }
        // Returning false in selection mode leaves the long press unconsumed and skips the
        // callback; otherwise the event is consumed even when no callback is set.
        avatarView.setOnLongClickListener(v -> {
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                return false;
            }
            if (longClickCallback != null) {
                int pos = getBindingAdapterPosition();
                longClickCallback.onLongClick(avatarView, pos);
            }
            return true;
        });
    }


    public void bindExtraArea(int index) {
        // Attaches the avatar click, avatar long-click and role-label click handlers in turn.
        bindAvatarClick();
        bindAvatarLongClick();
        bindRoleClick();
    }

    /**
     * 点击主体消息事件
     *
     * @param contentClickView
     */
    public void bindContentClick(View contentClickView, int index) {
        // The tap reports action code 0 with the caller's index as the sub-position, so the
        // callback can tell which part of the content was tapped.
        ClickUtils.applySingleDebouncing(contentClickView, v -> {
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                selected();
                return;
            }

            //isSelfMessage 为 true 时不回调
            if (!isSelfMessage && msgActionCallback != null) {
                msgActionCallback.onAction(getBindingAdapterPosition(), index, 0, false, null);
            }
        });
    }

    /**
     * 事件处理(群聊-群成员)
     */
    public final void bindRoleClick() {
        if (roleTextView == null) {
            return;
        }
        // Here even the selection toggle needs msgActionCallback to be set; without it, taps on
        // the label do nothing in either mode.
        ClickUtils.applySingleDebouncing(roleTextView, v -> {
            if (msgActionCallback != null) {
                if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                    selected();
                    return;
                }

                if (msgActionCallback != null) {
                    msgActionCallback.onAction(getBindingAdapterPosition(), -1, 9, false, null);
                }
            }
        });
    }

    //绑定点击事件长按处理
    public void bindContentLongClick(View itemContent, int position) {
        // The position argument is fixed when binding, while pos is read when the long press
        // happens, so the callback gets both the content index and the current adapter position.
        itemContent.setOnLongClickListener(v -> {
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                return false;
            }

            if (longClickCallback != null) {
                int pos = getBindingAdapterPosition();
                longClickCallback.onContentLongClick(position, itemContent, pos, this);
            }

            return true;
        });
    }

    /**
     * 未选中状态下不会触发交互
     */
    public void bindItemClick() {
        // A tap on the row body only toggles selection in selection mode and has no other effect.
        ClickUtils.applySingleDebouncing(itemView, v -> {
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                selected();
                return;
            }
        });
    }


    public void bindMenuClick(View menuView) {

        // Outside selection mode a tap reports action code 7 with -1 as the sub-position.
        ClickUtils.applySingleDebouncing(menuView, v -> {
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                selected();
                return;
            }

            if (msgActionCallback != null) {
                msgActionCallback.onAction(getBindingAdapterPosition(), -1, 7, false, null);
            }
        });

    }

    public void setOnItemSelectChangeListener(OnItemSelectChangeListener listener) {
        this.itemSelectChangeListener = listener;
    }

    public void bindRetryClick(View retryView) {
        // Outside selection mode a tap reports action code 8 with -1 as the sub-position.
        ClickUtils.applySingleDebouncing(retryView, v -> {
            if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
                selected();
                return;
            }

            if (msgActionCallback != null) {
                msgActionCallback.onAction(getBindingAdapterPosition(), -1, 8, false, null);
            }
        });
    }


    //获取第一个满足积分的等级
    public int findLevelIndex(List<GroupActiveConfigurationApi.Result.LevelsDTO> levelsDTOList, long score) {
        // Walks the list in its given order and returns the first entry whose minScore is not
        // above the score; with minScores [1000, 500, 0] and score 600 the result is 1. A null or
        // empty list, or no match, gives -1.
        if (levelsDTOList == null) {
            return -1;
        }
        for (int i = 0; i < levelsDTOList.size(); i++) {
            if (levelsDTOList.get(i).getMinScore() <= score) {
                return i;
            }
        }
        return -1;
    }


    //文本消息
    public String getMessageText() {
        // Looks the view up by id on each call and returns an empty string when this row's layout
        // has no such view.
        TextView msgTV = itemView.findViewById(R.id.item_message_text_content_tv);
        if (msgTV != null) {
            return msgTV.getText().toString();
        }
        return "";
    }

    //翻译
    public String getTranslateText() {
        TextView msgTV = itemView.findViewById(R.id.tv_translate);
        if (msgTV != null) {
            return msgTV.getText().toString();
        }
        return "";
    }


    public View getBgItemView() {
        return bgItemView;
    }

    public interface OnSendFriendApplyCallback {
        void onApply();
    }

    //消息行为回调
    public interface OnMsgActionCallback {

        /**
         * The holder always passes false for isSelfMessage and null for content; subPosition is -1
         * except for content taps.
         */
        void onAction(int position, int subPosition, int action, boolean isSelfMessage, String content);

        void onSendFailed(MessageModel messageModel);

    }

    /**
     * 长按回调处理
     */
    public interface OnLongClickCallback {


        void onLongClick(View v, int position);

        /**
         * contentPosition 当前position
         * position  对应ItemModel的Position
         */
        void onContentLongClick(int contentPosition, View itemView, int position, BaseMessageHolder holder);
    }

    public interface OnItemSelectChangeListener {
        /**
         * Returning false rejects the change and makes selected() uncheck the box.
         */
        boolean onSelectChange(boolean isChecked, int position);
    }

    public interface OnMsgUnReadCounter {
        void onUnReadCount(MessageModel messageModel);
    }

    //隐藏头像
    public void hideAvatar() {
        if (avatarView != null) {
            // GONE removes the avatar's space, unlike setAvatarVisible(false).
            avatarView.setVisibility(View.GONE);
        }
    }

    public void hideStatus() {
        if (statusImageView != null) {
            // INVISIBLE keeps the status slot's space.
            statusImageView.setVisibility(View.INVISIBLE);
        }
    }
}
