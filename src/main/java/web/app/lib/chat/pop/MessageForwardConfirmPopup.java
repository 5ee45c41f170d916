/*
 * A centred confirmation dialog that appears before chat messages are forwarded, with a list of
 * the chosen targets and a preview area above it. The first constructor leaves count mode on and
 * keeps the selected count and the merge flag. The second turns count mode off and keeps one
 * message to preview. onCreate binds the views, hands the copied target list to the nested
 * adapter, wires both buttons, and then draws either the count summary or the message preview.
 * Confirm dismisses the dialog and then calls the listener if one is set. The adapter picks each
 * target's role-name text from the app language setting read when it is built.
 */
package web.app.lib.chat.pop;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.view.custom.RecycleViewDivider;
import com.fenrovio.imsdk.contact.bean.SecondNode;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVideoContent;
import com.fenrovio.jimsdk.jetim.utils.AtMessageExtUtil;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.lxj.xpopup.core.CenterPopupView;
import com.owen.im.internal.tool.TimeUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import web.app.lib.chat.R;
import web.app.lib.chat.utils.MessageExtUtils;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;

public class MessageForwardConfirmPopup extends CenterPopupView {
    public RecyclerView recyclerView;
    public Group videoGroup;
    public ImageView contentImage;
    public TextView contentText, cancelText, confirmText, durationText;
    public OnConfirmClickListener confirmClickListener;
    /**
     * The constructors copy the caller's list in here, so later changes to that list do not reach
     * the popup. onCreate hands this same list object to the adapter.
     */
    public List<SecondNode> forwardItems = new CopyOnWriteArrayList<>();

    /**
     * Only the single-message constructor sets this to false. onCreate reads it once to choose
     * between showSelectedCount and showMessagePreview.
     */
    public boolean isCountMode = true;
    // true 合并转发，false 逐条转发
    public boolean mergeForward;
    /**
     * Read only by showSelectedCount, so it matters only in count mode.
     */
    public int selectedCount;
    /**
     * Stays null in count mode. showMessagePreview returns without drawing anything when it is
     * null.
     */
    public MessageModel message;
    public ForwardRvAdapter adapter;

    public MessageForwardConfirmPopup(@NonNull Context context, int selectedCount, boolean mergeForward, List<SecondNode> forwardItems) {
        super(context);
        this.selectedCount = selectedCount;
        this.mergeForward = mergeForward;
        // The forwardItems argument must not be null, because addAll on a null collection throws.
        this.forwardItems.addAll(forwardItems);
    }

    public MessageForwardConfirmPopup(@NonNull Context context, MessageModel message, List<SecondNode> forwardItems) {
        super(context);
        this.isCountMode = false;
        this.message = message;
        this.forwardItems.addAll(forwardItems);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_message_forward_confirm;
    }

    /**
     * Needs the views bound by onCreate. The text is the merge or per-item label followed by the
     * count string filled in with selectedCount, so a count of 3 gives that label plus the count
     * resource formatted with 3.
     */
    public final void showSelectedCount() {
        contentText.setVisibility(VISIBLE);
        contentImage.setVisibility(GONE);
        videoGroup.setVisibility(GONE);
        contentText.setMaxLines(2);
        contentText.setText(StringUtils.getString(mergeForward ? R.string.chat_message_forward_by_merge : R.string.chat_message_forward_by_item) +
                StringUtils.getString(R.string.chat_message_forward_select_count, selectedCount));
    }

    public final void showMessagePreview() {
        // With no message, the preview views keep whatever visibility the layout gives them.
        if (message == null) {
            return;
        }
        String name = message.getSenderNickName();
        // A disabled sender's nickname is replaced by the fixed disabled-member label.
        if (message.isFromStatusDisabled()) {
            name = StringUtils.getString(R.string.member_status_disabled);
        }
        // Each case sets all three views' visibility. A type not listed here leaves them exactly
        // as the layout set them.
        switch (message.getMessageType()) {
            case 0:
            case 10:
                contentText.setVisibility(VISIBLE);
                contentImage.setVisibility(GONE);
                videoGroup.setVisibility(GONE);
                contentText.setMaxLines(2);
                contentText.setText(name + ": " + AtMessageExtUtil.getDisplayText(message));
                break;
            case 1:
                contentText.setVisibility(GONE);
                contentImage.setVisibility(VISIBLE);
                videoGroup.setVisibility(GONE);
                // Passing false asks for an image cover and the video case passes true. The pair's
                // second element is the source given to load, and its first is the flag passed
                // with it.
                Pair<Boolean, String> coverInfo = MessageExtUtils.getMediaSourceAndStatus(message, false);
                ImageLoader.getInstance().load(coverInfo.second, coverInfo.first).placeholder(R.drawable.error_image_icon)
                        .error(R.drawable.error_image_icon)
                        .enableOption(true)
                        .into(contentImage);
                break;
            case 2:
                contentText.setVisibility(GONE);
                contentImage.setVisibility(VISIBLE);
                videoGroup.setVisibility(VISIBLE);
                Pair<Boolean, String> videoCoverInfo = MessageExtUtils.getMediaSourceAndStatus(message, true);
                ImageLoader.getInstance().load(videoCoverInfo.second, videoCoverInfo.first).placeholder(R.drawable.error_image_icon)
                        .error(R.drawable.error_image_icon)
                        .enableOption(true)
                        .into(contentImage);
                // The cast throws ClassCastException if a type-2 message carries some other
                // content model. The duration is narrowed to int before it is formatted.
                MsgVideoContent msgVideoContent = (MsgVideoContent) message.getMessageTypeBaseModel();
                durationText.setText(TimeUtils.formatDuration((int) msgVideoContent.getDuration()));
                break;
            case 4:
                contentText.setVisibility(VISIBLE);
                contentImage.setVisibility(GONE);
                videoGroup.setVisibility(GONE);
                contentText.setMaxLines(2);
                contentText.setText(name + ": " + StringUtils.getString(R.string.chat_quote_content_voice));
                break;
            case 5:
                contentText.setVisibility(VISIBLE);
                contentImage.setVisibility(GONE);
                videoGroup.setVisibility(GONE);
                contentText.setMaxLines(1);
                Pair<String, String> pair = MessageExtUtils.getFileContentInfo(message);
                // The full file name is set at once. The posted block then rewrites it with the
                // name and extension split, so that it runs after layout, when contentText has a
                // width to fit. For example, "report.pdf" splits into "report" and ".pdf", and a
                // name with no extension gets an empty suffix.
                contentText.setText(StringUtils.getString(R.string.chat_quote_content_file) + pair.first);
                contentText.post(() -> {
                    MessageExtUtils.ellipsizeTextView(contentText,
                            StringUtils.getString(R.string.chat_quote_content_file) + FileUtils.getFileNameNoExtension(pair.first),
                            (TextUtils.isEmpty(FileUtils.getFileExtension(pair.first)) ? "" : "." + FileUtils.getFileExtension(pair.first)), 2, AutoSizeUtils.dp2px(getContext(), 55));
                });
                break;
            case 12:
                contentText.setVisibility(GONE);
                contentImage.setVisibility(VISIBLE);
                videoGroup.setVisibility(GONE);
                // The sticker URL is loaded with the flag false. A type-12 message whose content
                // is not MsgStickersContent throws on this cast.
                MsgStickersContent stickersContent = (MsgStickersContent) message.getMessageTypeBaseModel();

                ImageLoader.getInstance().load(stickersContent.getUrl(), false).placeholder(R.drawable.error_image_icon)
                        .error(R.drawable.error_image_icon)
                        .enableOption(true)
                        .into(contentImage);
                break;
            case 6:
                contentText.setVisibility(VISIBLE);
                contentImage.setVisibility(GONE);
                videoGroup.setVisibility(GONE);
                contentText.setMaxLines(1);
                // Only the second element of the card pair is shown, after the card label.
                Pair<Boolean, String> cardPair = MessageExtUtils.getCardInfo(message, false);
                contentText.setText(StringUtils.getString(R.string.chat_quote_content_card) + cardPair.second);
                break;
            case 18:
                contentText.setVisibility(VISIBLE);
                contentImage.setVisibility(GONE);
                videoGroup.setVisibility(GONE);
                contentText.setMaxLines(1);
                // Only a fixed label is shown, without the sender name the text cases use.
                contentText.setText(StringUtils.getString(R.string.chat_quote_content_forward));
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.pop_message_forward_rv);
        videoGroup = findViewById(R.id.pop_message_forward_content_video);
        contentImage = findViewById(R.id.pop_message_forward_content_iv);
        contentText = findViewById(R.id.pop_message_forward_content_tv);
        cancelText = findViewById(R.id.pop_message_forward_content_cancel_tv);
        confirmText = findViewById(R.id.pop_message_forward_content_sure_tv);
        durationText = findViewById(R.id.pop_message_forward_content_duration_tv);

        // The filters are installed before either renderer runs, so the text set later in both
        // modes passes through EmojiInputFilter at size 22.
        InputFilter[] inputFilter = new InputFilter[]{new EmojiInputFilter(getContext(), 22.0f)};
        contentText.setFilters(inputFilter);

        // The adapter wraps the shared forwardItems list and does not copy it.
        this.adapter = new ForwardRvAdapter(R.layout.item_pop_message_forward_confirm_rv, forwardItems);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), 0, R.drawable.divider_forward_popup, false));
        cancelText.setOnClickListener(v -> {
            dismiss();
        });
        // The dialog is dismissed first and the listener runs afterwards, so the listener may open
        // another popup without this one still showing.
        confirmText.setOnClickListener(v -> {
            dismiss();
            if (confirmClickListener != null) {
                confirmClickListener.onConfirmClick();
            }
        });

        // Drawing comes last, because both renderers need the views bound above.
        if (isCountMode) {
            showSelectedCount();
        } else {
            showMessagePreview();
        }
    }

    /**
     * The listener is read only when confirm is tapped, so it may be set before or after the popup
     * is shown.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    /**
     * Binds one forward target per row: the avatar, the nickname or remark, and an optional role
     * name.
     */
    public static class ForwardRvAdapter extends BaseQuickAdapter<SecondNode, BaseViewHolder> {

        public int language;

        public ForwardRvAdapter(int layoutResId, List data) {
            super(layoutResId, data);
            // The language is read once at construction, so rows bound later do not follow a
            // language change made while the popup is open.
            language = MultiLanguageUtil.getInstance().getLanguageType();

        }

        @Override
        public void convert(BaseViewHolder helper, SecondNode item) {
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            // Clears the bitmap left from a recycled row, so that no stale avatar shows while the
            // new one loads.
            ivAvatar.setImageBitmap(null);
            int placeHolder = R.drawable.default_avatar;
            TextView roleNameView = null;
            // getView can throw when the item layout has no role-name view. The catch leaves
            // roleNameView null, and every role-name step below is then skipped.
            try {
                roleNameView = helper.getView(R.id.tv_role_name);
            } catch (Exception ignored) {
            }

            if (roleNameView != null) {
                helper.setVisible(R.id.tv_role_name, false);
            }
            String name = item.getNickNameOrRemark();

            String portrait = item.getAvatar();
            String roleName;
            // Language 1 or 2 uses getRoleName. Language 0 follows the device locale, so "zh" uses
            // getRoleName and any other locale uses getRoleNameEn. Every other value uses
            // getRoleNameEn. For example, language 0 on an English-locale device shows
            // getRoleNameEn.
            if (language == 1 || language == 2) {
                roleName = item.getRoleName();
            } else if (language == 0) {
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    roleName = item.getRoleName();
                } else {
                    roleName = item.getRoleNameEn();
                }
            } else {
                roleName = item.getRoleNameEn();
            }

            if (roleNameView != null) {
                // A null or empty role name hides the view, so a recycled row never keeps the last
                // shown role.
                if (!TextUtils.isEmpty(roleName)) {
                    helper.setVisible(R.id.tv_role_name, true);
                    helper.setText(R.id.tv_role_name, roleName);
                } else {
                    helper.setVisible(R.id.tv_role_name, false);
                }
            }

            // Disable status 4 shows a fixed icon and skips loading the portrait URL.
            if (item.getDisableStatus() == 4) {
                ((ImageView) helper.getView(R.id.iv_avatar)).setImageResource(R.drawable.ic_contact_disabled);
            } else {
                ImageLoader.getInstance().loadUrl(portrait)
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .into(helper.getView(R.id.iv_avatar));
            }

            // getViewOrNull lets item layouts without a name view bind without throwing.
            if (helper.getViewOrNull(R.id.tv_name) != null) {
                helper.setText(R.id.tv_name, name);
            }
        }
    }
}
