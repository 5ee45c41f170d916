/*
 * Binds text messages. Preview shows plain content for types 10 and 0 and a not-supported string
 * for any other type, with status 0. Normal mode formats links differently for own and received
 * messages, sets the matching translation status, and always fills the translated text.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import com.blankj.utilcode.util.StringUtils;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import web.app.lib.chat.utils.MessageExtUtils;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageTextHolder;

/** 文本消息 */
public class MessageTextHandler extends MessageHandler {

    public MessageTextHandler(int type) {
        super(type);
    }

    @Override
    public void bindContent() {
        // Other holder types are left unbound.
        if (!(holder instanceof MessageTextHolder)) return;
        MessageTextHolder h = (MessageTextHolder) holder;
        if (isPreview) {
            // Only these two types get their real content in preview.
            if (message.getMessageType() == 10
                || message.getMessageType() == 0) {
                h.setContentText(com.fenrovio.jimsdk.jetim.utils.MessageExtUtils.getContentText(message));
            } else {
                // 暂不支持消息类型
                h.setContentText(StringUtils.getString(R.string.chat_msg_not_support));
            }
            // Preview resets the status to 0 whatever the message's translation status is.
            h.updateStatus(0);
        } else {
            MessageModel message = this.message;
            if (message.isMeSend) {
                h.setContentText(formatSelfText(message));
                h.updateStatus(message.getTranslateStatus());
            } else {
                h.setContentText(formatOtherText(message));
                h.updateStatus(message.getRealShowTranslateStatus());
            }
            // Set for both own and received messages. formatText uses the non-self builder flag.
            h.setTranslateText(formatText(message));
        }
    }
}
