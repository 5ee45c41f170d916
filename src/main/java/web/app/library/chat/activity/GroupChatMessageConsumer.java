/*
 * Routes each object given to this Consumer to GroupChatActivity$6.addMessage. The host and
 * message list are fixed at construction, and each object is cast to FindMessageBean.RowsBean
 * first.
 */
package web.app.library.chat.activity;

import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.List;
import java.util.function.Consumer;

public final class GroupChatMessageConsumer implements Consumer {
    public final GroupChatActivity$6 host;
    public final List messages;

    public GroupChatMessageConsumer(GroupChatActivity$6 host, List messages) {
        this.host = host;
        this.messages = messages;
    }

    public final void accept(Object obj) {
        // The unchecked cast throws ClassCastException if anything other than a RowsBean is passed
        // in.
        GroupChatActivity$6.addMessage(this.host, this.messages, (FindMessageBean.RowsBean) obj);
    }
}
