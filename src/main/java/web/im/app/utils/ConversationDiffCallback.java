/*
 * Lets DiffUtil compare two conversation lists for a RecyclerView. Rows are the same item when
 * their Conversation objects are equal. They have the same content only when every displayed field
 * matches, from avatar and name to the last message and unread count. A null list counts as empty,
 * and out-of-range positions count as different.
 */
package web.im.app.utils;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.conversation.Conversation;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfoEx;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.Objects;

import java.util.List;

public class ConversationDiffCallback extends DiffUtil.Callback {
    /**
     * Kept as the references passed in; DiffUtil reads them by position while computing, so they
     * should not change during that time.
     */
    public List<ConversationInfoEx> oldList;
    public List<ConversationInfoEx> newList;

    public ConversationDiffCallback(List<ConversationInfoEx> oldList, List<ConversationInfoEx> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList == null || newList == null || oldItemPosition >= oldList.size() || newItemPosition >= newList.size()) {
            return false;
        } else {
            // Each element and its ConversationInfo must be non-null here; only the Conversation
            // itself may be null.
            Conversation oldItem = oldList.get(oldItemPosition).getConversationInfo().getConversation();
            Conversation newItem = newList.get(newItemPosition).getConversationInfo().getConversation();
            // Two null conversations count as one item; otherwise identity rests on
            // Conversation.equals.
            if (oldItem == null && newItem == null) {
                return true;
            } else {
                return Objects.equals(oldItem, newItem);
            }
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList == null || newList == null || oldItemPosition < 0 || newItemPosition < 0 ||
                oldItemPosition >= oldList.size() || newItemPosition >= newList.size()) {
            return false;
        }
        ConversationInfoEx oldInfo = oldList.get(oldItemPosition);
        ConversationInfoEx newInfo = newList.get(newItemPosition);
        boolean result;

        // Collects every field a row displays; a displayed field left out here would not trigger a
        // rebind when only it changes.
        String oldUserName = oldInfo.getUserName();
        String oldAvatar = oldInfo.getAvatar();
        boolean oldOnline = oldInfo.isOnline();
        int oldConversationState = oldInfo.getConversationInfo().getStatus();
        MsgBean oldMsgBean = oldInfo.getConversationInfo().getLastMsg();
        boolean oldMute = oldInfo.getConversationInfo().isMute();
        long oldTopTime = oldInfo.getConversationInfo().getTopTime();
        int oldUserType = oldInfo.getUserType();
        // Sender of the last message, or null when there is none, so two conversations with no
        // last message match on this field.
        String oldUserRealUid = oldInfo.getConversationInfo().getLastMsg() == null ? null : oldInfo.getConversationInfo().getLastMsg().getFromRealUid();
        long oldUpdateTime = oldInfo.getConversationInfo().getUpdateTime();
        boolean oldTop = oldInfo.getConversationInfo().isTop();
        String oldTitle = oldInfo.getConversationInfo().getTitle();
        MessageModel oldMsg = oldInfo.getMsgBean();
        int oldUnreadCount = oldInfo.getConversationInfo().getUnreadCount();


        String newUserName = newInfo.getUserName();
        String newAvatar = newInfo.getAvatar();
        boolean newOnline = newInfo.isOnline();
        int newConversationState = newInfo.getConversationInfo().getStatus();
        MsgBean newMsgBean = newInfo.getConversationInfo().getLastMsg();
        boolean newMute = newInfo.getConversationInfo().isMute();
        long newTopTime = newInfo.getConversationInfo().getTopTime();
        int newUserType = newInfo.getUserType();
        String newUserRealUid = newInfo.getConversationInfo().getLastMsg() == null ? null : newInfo.getConversationInfo().getLastMsg().getFromRealUid();
        long newUpdateTime = newInfo.getConversationInfo().getUpdateTime();
        boolean newTop = newInfo.getConversationInfo().isTop();
        String newTitle = newInfo.getConversationInfo().getTitle();
        MessageModel newMsg = newInfo.getMsgBean();
        int newUnreadCount = newInfo.getConversationInfo().getUnreadCount();


        boolean avatarEquals = TextUtils.equals(oldAvatar, newAvatar);
        boolean userNameEquals = TextUtils.equals(oldUserName, newUserName);
        boolean realUidEquals = TextUtils.equals(oldUserRealUid, newUserRealUid);
        boolean userTypeEquals = oldUserType == newUserType;
        boolean onlineEquals = oldOnline == newOnline;
        boolean conversationStateEquals = oldConversationState == newConversationState;
        boolean msgBeanEquals;
        // Last messages match when both are absent and differ when only one is. Otherwise they are
        // compared by server id, client sequence, type and send status, so a change in send status
        // alone marks the row changed.
        if (oldMsgBean == null && newMsgBean == null) {
            msgBeanEquals = true;
        } else if (oldMsgBean == null || newMsgBean == null) {
            msgBeanEquals = false;
        } else {
            // getClientSeq on the old message must be non-null, as equals is called on it.
            msgBeanEquals = Objects.equals(oldMsgBean.getsMsgId(), newMsgBean.getsMsgId()) &&
                    oldMsgBean.getClientSeq().equals(newMsgBean.getClientSeq()) &&
                    oldMsgBean.getMessageType() == newMsgBean.getMessageType() &&
                    oldMsgBean.getSendStatus() == newMsgBean.getSendStatus();
        }
        boolean muteEquals = oldMute == newMute;
        boolean topTimeEquals = oldTopTime == newTopTime;
        boolean updateTImeEquals = oldUpdateTime == newUpdateTime;
        boolean topEquals = oldTop == newTop;
        boolean titleEquals = TextUtils.equals(oldTitle, newTitle);
        boolean msgEquals = Objects.equals(oldMsg, newMsg);
        boolean unreadCountEquals = oldUnreadCount == newUnreadCount;


        // All fields must match; one difference, such as unread count going from 3 to 4, returns
        // false and DiffUtil reports the row as changed.
        result = (avatarEquals && realUidEquals &&
                userTypeEquals && userNameEquals &&
                conversationStateEquals && msgBeanEquals &&
                onlineEquals && muteEquals && topTimeEquals &&
                updateTImeEquals && topEquals && titleEquals &&
                msgEquals && unreadCountEquals);
        return result;
    }

    @Override
    public int getOldListSize() {
        // With a null old list every new row is reported as inserted; with a null new list every
        // old row is reported as removed.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }
}
