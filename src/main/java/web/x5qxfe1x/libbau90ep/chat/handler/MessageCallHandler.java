/*
 * Binds a call message into its call holder. A shared utility supplies the call summary text and a
 * flag, and the holder is also told whether the current user sent the message.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import android.util.Pair;

import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageCallHolder;

/** 通话消息 */
public class MessageCallHandler extends MessageHandler {
    public MessageCallHandler(int type) {
        super(type);
    }

    @Override
    public void bindContent() {
        if (holder instanceof MessageCallHolder) {
            MessageCallHolder h = (MessageCallHolder) holder;
            // The pair's first element is passed as the flag and the second as the text, which is
            // the reverse of their order in the pair.
            Pair<Boolean, String> callInfo = MessageExtUtils.getCallInfo(message, isGroupChat, false);
            h.setCallInfo(callInfo.second, callInfo.first, message.isMeSend());
        }
    }
}
