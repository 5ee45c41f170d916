/*
 * Binds each ConversationInfoEx to an item_conversation row, starting from an empty list. convert
 * picks the display name, loads the avatar, renders the last message through NotificationHelper,
 * and sets the time, the unread badge, the do-not-disturb icon and the pinned background.
 * toAdapterPosition shifts a list index by the header count.
 */
package web.app.library.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.fenrovio.im.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfo;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfoEx;

import java.util.ArrayList;

import web.app.lib.chat.utils.TimeFormatUtil;
import web.im.app.utils.NotificationHelper;

/**
 * The rows of the Messages tab: avatar with the unread badge, name, last message, time, the
 * do-not-disturb mark, and a tinted background for pinned conversations. Header views (if any)
 * come before the rows, so list positions are shifted by getHeaderLayoutCount().
 */
public class ConversationAdapter extends BaseQuickAdapter<ConversationInfoEx, BaseViewHolder> {

    public ConversationAdapter() {
        super(R.layout.item_conversation, new ArrayList<>());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ConversationInfoEx item) {
        ConversationInfo info = item.getConversationInfo();
        String peerId = info.getConversation().getConversationId();
        // The title wins over the user name; when both are empty, the conversation id is shown
        // instead.
        String name = !TextUtils.isEmpty(info.getTitle()) ? info.getTitle() : item.getUserName();
        holder.setText(R.id.item_conversation_name_tv, TextUtils.isEmpty(name) ? peerId : name);
        // default_avatar is shown both while the image loads and when loading fails.
        ImageLoader.getInstance().load(item.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(holder.getView(R.id.item_conversation_avatar));

        MessageModel last = item.getMsgBean();
        // With no last message the content is set to empty, so a recycled row never keeps the
        // previous row's text.
        CharSequence content = "";
        if (last != null) {
            content = NotificationHelper.getInstance().buildContentText(getContext(), last);
        }
        holder.setText(R.id.item_conversation_content_tv, content);
        holder.setText(R.id.item_conversation_time_tv, TimeFormatUtil.formatListTime(info.getUpdateTime()));

        int unread = info.getUnreadCount();
        // Counts over 99 collapse to "99+" and zero or below hides the badge; for example, 150
        // shows "99+" and 0 hides it.
        holder.setText(R.id.item_conversation_unread_tv, unread > 99 ? "99+" : String.valueOf(unread));
        holder.setGone(R.id.item_conversation_unread_tv, unread <= 0);
        holder.setGone(R.id.item_conversation_dnd_iv, !info.isDnd());
        // Both branches set a background, so a recycled row never keeps a pinned tint it no longer
        // has.
        holder.getView(R.id.item_conversation_root).setBackgroundResource(
                info.isTop() ? R.color.app_page : R.color.app_window);
    }

    /**
     * The adapter position of the row at list position listPosition.
     */
    public int toAdapterPosition(int listPosition) {
        // For example, with one header, list position 0 is adapter position 1.
        return listPosition + getHeaderLayoutCount();
    }
}
