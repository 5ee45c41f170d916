/*
 * Binds reply messages by giving the holder the quoted text and id first, then the reply body.
 * Preview uses plain content text with translation state 0. Otherwise, own and received messages
 * use different formatters and translation statuses, and the translated text is always set.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import com.fenrovio.jimsdk.jetim.model.MessageModel;
import web.app.lib.chat.utils.MessageExtUtils;

import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageQuoteHolder;

/** 回复消息 */
public class MessageQuoteHandler extends MessageHandler {
    public MessageQuoteHandler(int type) {
        super(type);
    }

    @Override
    public void bindContent() {
        if (!(holder instanceof MessageQuoteHolder)) return;
        MessageQuoteHolder h = (MessageQuoteHolder) holder;
        // 引用的内容
        h.bindQuote(quoteText, message.getQuoteID(), isPreview);
        // Preview skips link formatting and never sets translated text.
        if (isPreview) {
            h.setContentText(com.fenrovio.jimsdk.jetim.utils.MessageExtUtils.getContentText(message));
            h.setTranslateState(0);
        } else {
            // This local variable shadows the field for the rest of this branch.
            MessageModel message = this.message;
            if (message.isMeSend) {
                h.setContentText(formatSelfText(message));
                h.setTranslateState(message.getTranslateStatus());
            } else {
                h.setContentText(formatOtherText(message));
                h.setTranslateState(message.getRealShowTranslateStatus());
            }
            // Set for both own and received messages, using the non-self link builder.
            h.setTranslateText(formatText(message));
        }
    }
}
