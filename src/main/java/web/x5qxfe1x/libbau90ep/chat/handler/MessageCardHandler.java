/*
 * Fills a contact-card message holder with the card image and the nickname. Both come from one
 * pair returned by the shared message utility.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import android.util.Pair;

import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageCardHolder;

public class MessageCardHandler extends MessageHandler {

    public MessageCardHandler(int type) {
        super(type);
    }

    @Override
    public void bindContent() {
        if (holder instanceof MessageCardHolder) {
            MessageCardHolder h = (MessageCardHolder) holder;
            // The first element is the image source and the second is the display text. Nothing is
            // set when the holder is of another type.
            Pair<String, String> cardInfo = MessageExtUtils.getCardInfo(message, false);
            // 名片图
            h.loadCardImage(cardInfo.first);
            // 名片昵称
            h.setCardText(cardInfo.second);
        }
    }
}
