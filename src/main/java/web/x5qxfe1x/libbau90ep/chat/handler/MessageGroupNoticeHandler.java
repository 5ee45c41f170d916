/*
 * Passes the whole message to a group-notice holder, which builds the notice text itself. Other
 * holder types are left untouched.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageGroupNoticeHolder;

public class MessageGroupNoticeHandler extends MessageHandler {
    public MessageGroupNoticeHandler(int type) {
        super(type);
    }

    @Override
    public void bindContent() {
        if (holder instanceof MessageGroupNoticeHolder) {
            ((MessageGroupNoticeHolder) holder).setNoticeText(message);
        }
    }
}
