/*
 * Lists pinned group messages in a RecyclerView, each held as a MsgTopBean that wraps a
 * MessageModel. The view type combines direction and message type; onCreateViewHolder picks the
 * outgoing or incoming layout from the direction and hands the three callbacks to the holder.
 * Binding shows the time, then a nickname resolved in several steps, then an avatar that is hidden
 * for the user's own messages and for runs from one sender. Content and translation text are built
 * by MessageExtUtils with this adapter's URL listener, which forwards taps to the action callback.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.ViewTypeConvert;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.api.GroupMsgTopListApi;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.viewholder.ChatMsgTopHolder;

/**
 * 消息置顶列表适配器。
 *
 * 继承关系：
 * * ChatMsgTopAdapter extends RecyclerView.Adapter<ChatMsgTopHolder>
 *
 * 用途：
 * 展示已置顶的消息列表，每个 item 显示置顶消息的时间、昵称、头像、内容和翻译。
 */
public class ChatMsgTopAdapter extends RecyclerView.Adapter<ChatMsgTopHolder> {

    /** 置顶消息数据源（GroupMsgTopListApi.MsgTopBean 列表） */
    public final List messages;

    /** 所属群组 ID，用于查询群成员信息 */
    public final String groupId;

    /** 消息操作回调 */
    public ChatMsgTopHolder.OnMsgActionCallback actionCallback;

    /** 长按回调 */
    public ChatMsgTopHolder.OnLongClickCallback longClickCallback;

    /** 定位回调 */
    public ChatMsgTopHolder.OnPositioningClickCallback positioningCallback;

    /** URL 点击监听器 */
    public final MessageExtUtils.OnUrlMsgSpanClickListener urlSpanClickListener = new MessageExtUtils.OnUrlMsgSpanClickListener() {
        @Override
        public void onUrlClick(String url) {
            // With no action callback, URL taps do nothing; there is no multi-select check here.
            if (actionCallback != null) {
                actionCallback.onAction(0, -1, 6, false, url);
            }
        }
    };

    /**
     * 构造置顶消息适配器。
     *
     * @param messages 置顶消息列表（GroupMsgTopListApi.MsgTopBean）
     * @param groupId  群组 ID（用于查询群成员信息）
     */
    public ChatMsgTopAdapter(List messages, String groupId) {
        // The list is stored by reference and must hold MsgTopBean entries, because every read
        // casts to that type.
        this.messages = messages;
        this.groupId = groupId;
    }

    /**
     * 根据位置获取置顶消息封装对象（MsgTopBean，含 MessageModel）。
     *
     * @param position 消息位置索引
     * @return MsgTopBean 对象；索引越界时返回 null
     */
    public GroupMsgTopListApi.MsgTopBean getMsgTopBean(int position) {
        // Returns null outside 0..size-1 instead of throwing.
        if (position >= 0 && position < this.messages.size()) {
            return (GroupMsgTopListApi.MsgTopBean) this.messages.get(position);
        }
        return null;
    }

    /**
     * 绑定置顶消息数据到视图。
     *
     * 显示内容：时间、昵称、头像、消息内容、翻译。
     * 用 position-1 的消息判断是否需要显示头像。
     *
     * @param viewHolder 置顶消息 Holder
     * @param position   消息位置索引
     */
    @Override
    public void onBindViewHolder(ChatMsgTopHolder viewHolder, int position) {
        if (this.messages == null || position >= this.messages.size() || position < 0) {
            return;
        }
        int viewType = getItemViewType(position);
        MessageModel prevMessage = null;
        int prevPosition = position - 1;
        // 取前一条置顶消息，用于头像显示逻辑判断
        if (prevPosition >= 0) {
            prevMessage = ((GroupMsgTopListApi.MsgTopBean) this.messages.get(prevPosition)).getMessageModel();
        }
        // A bean without a MessageModel leaves this row unbound.
        MessageModel message = ((GroupMsgTopListApi.MsgTopBean) this.messages.get(position)).getMessageModel();
        if (message == null) {
            return;
        }
        viewHolder.setTime(message.getMsgTime());
        // Name order: a disabled sender gets the fixed disabled label. Otherwise the group
        // member's real show name from the OIM cache is used, then the local contact's non-empty
        // remarks, and finally the sender name carried by the message.
        if (message.isFromStatusDisabled()) {
            viewHolder.setNickname(true, StringUtils.getString(R.string.member_status_disabled));
        } else {
            String shortShowName = "";
            GroupMember memberFromCache = OIM.getInstance().getGroupMemberManager().getMember(this.groupId, message.getSenderId());
            if (memberFromCache != null && !TextUtils.isEmpty(memberFromCache.getRealShowName())) {
                viewHolder.setNickname(true, memberFromCache.getRealShowName());
            } else {
                ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContact(message.getSenderId());
                if (contactEntity != null) {
                    shortShowName = contactEntity.getRemarks();
                }
                if (!TextUtils.isEmpty(shortShowName)) {
                    viewHolder.setNickname(true, shortShowName);
                } else {
                    viewHolder.setNickname(true, message.getSenderRealShowName());
                }
            }
        }
        if (message.isMeSend()) {
            viewHolder.hideAvatar();
        } else {
            boolean showAvatar = true;
            // An incoming message hides its avatar when the item above has the same sender, unless
            // that item's type is 8. An empty previous sender id becomes "" so equals can be
            // called, and the first item always shows its avatar.
            if (prevMessage != null && prevMessage.getMessageType() != 8) {
                String senderId = prevMessage.getSenderId();
                if (TextUtils.isEmpty(senderId)) {
                    senderId = "";
                }
                if (senderId.equals(message.getSenderId())) {
                    showAvatar = false;
                }
            }
            viewHolder.setAvatarVisible(showAvatar);
            // Disabled senders get the fixed disabled-contact drawable instead of a loaded avatar.
            if (message.isFromStatusDisabled()) {
                viewHolder.setAvatarResource(R.drawable.ic_contact_disabled);
            } else {
                viewHolder.loadAvatar(message.getSenderAvatar());
            }
        }
        // Own messages use buildSelfText and their translate status; others use buildRealShowText
        // and the real-show translate status, which is what hideTranslation receives.
        if (message.isMeSend) {
            viewHolder.setContent(buildSelfText(message));
            viewHolder.hideTranslation(message.getTranslateStatus());
        } else {
            viewHolder.setContent(buildRealShowText(message));
            viewHolder.hideTranslation(message.getRealShowTranslateStatus());
        }
        // The translation area always gets the plain build with false as the flag, whatever the
        // direction.
        viewHolder.setTranslation(buildPlainText(message));
        viewHolder.bindEvents(viewType);
    }

    /**
     * 根据消息方向选择布局并创建置顶消息 Holder。
     *
     * @param viewGroup 父容器
     * @param viewType  视图类型
     * @return 新创建的置顶消息 Holder
     */
    @Override
    public ChatMsgTopHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Direction 1, sent by this user, inflates the outgoing layout; any other direction
        // inflates the incoming one.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
            ViewTypeConvert.getDirection(viewType) == 1 ? R.layout.item_top_message_text_to : R.layout.item_top_message_text_from,
            viewGroup, false);
        ChatMsgTopHolder chatMsgTopHolder = new ChatMsgTopHolder(view);
        // Callbacks are read at this point, so setting them later reaches only holders created
        // afterwards.
        chatMsgTopHolder.setLongClickCallback(this.longClickCallback);
        chatMsgTopHolder.setMsgActionCallback(this.actionCallback);
        chatMsgTopHolder.setPositioningClickCallback(this.positioningCallback);
        return chatMsgTopHolder;
    }

    /**
     * 构建自身发送消息的展示文本。
     *
     * @param message 消息模型
     * @return 展示文本
     */
    public final CharSequence buildSelfText(MessageModel message) {
        return MessageExtUtils.buildTextWithLinks(message, this.urlSpanClickListener, true);
    }

    /**
     * 构建他人发送消息的展示文本。
     *
     * @param message 消息模型
     * @return 展示文本
     */
    public final CharSequence buildRealShowText(MessageModel message) {
        // Incoming text uses the alternate builder with false as its flag, while own text uses the
        // main builder with true.
        return MessageExtUtils.buildAlternateTextWithLinks(message, this.urlSpanClickListener, false);
    }

    /**
     * 获取列表项总数。
     *
     * @return 列表项总数
     */
    @Override
    public int getItemCount() {
        if (this.messages != null) {
            return this.messages.size();
        }
        return 0;
    }

    /**
     * 根据位置返回 item 类型。
     *
     * @param position 位置索引
     * @return 视图类型标识
     */
    @Override
    public int getItemViewType(int position) {
        // Positions out of range, null beans and beans without a message give -1; quoted messages
        // keep their own type here.
        if (this.messages != null && !this.messages.isEmpty() && position < this.messages.size() && position >= 0) {
            GroupMsgTopListApi.MsgTopBean msgTopBean = (GroupMsgTopListApi.MsgTopBean) this.messages.get(position);
            if (msgTopBean == null || msgTopBean.getMessageModel() == null) {
                return -1;
            }
            int messageType = msgTopBean.getMessageModel().getMessageType();
            return ViewTypeConvert.getViewType(msgTopBean.getMessageModel().isMeSend() ? 1 : 0, messageType);
        }
        return -1;
    }

    /**
     * 构建翻译区域使用的文本。
     *
     * @param message 消息模型
     * @return 展示文本
     */
    public final CharSequence buildPlainText(MessageModel message) {
        return MessageExtUtils.buildTextWithLinks(message, this.urlSpanClickListener, false);
    }

    /**
     * 设置长按回调。
     *
     * @param callback  长按回调
     */
    public void setLongClickCallback(ChatMsgTopHolder.OnLongClickCallback callback) {
        this.longClickCallback = callback;
    }

    /**
     * 设置消息操作回调。
     *
     * @param callback  操作回调
     */
    public void setActionCallback(ChatMsgTopHolder.OnMsgActionCallback callback) {
        this.actionCallback = callback;
    }

    /**
     * 设置定位回调。
     *
     * @param callback  定位回调
     */
    public void setPositioningCallback(ChatMsgTopHolder.OnPositioningClickCallback callback) {
        this.positioningCallback = callback;
    }
}
