/*
 * Routes each object given to this Consumer to SingleChatActivity$8.addTopMessage, casting it to
 * FindMessageBean.RowsBean. The host and message list are captured once at construction.
 */
package web.app.library.chat.activity;

import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.List;
import java.util.function.Consumer;

public final class SingleChatMessageConsumer implements Consumer {
    public final SingleChatActivity$8 host;
    public final List messages;

    public SingleChatMessageConsumer(SingleChatActivity$8 host, List messages) {
        this.host = host;
        this.messages = messages;
    }

    public final void accept(Object obj) {
        SingleChatActivity$8.addTopMessage(this.host, this.messages, (FindMessageBean.RowsBean) obj);
    }
}
