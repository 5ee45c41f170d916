/*
 * Shows a sticker message by reading the image URL from its content, cast to sticker content, and
 * loading it when the holder is a sticker holder.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import com.fenrovio.jimsdk.jetim.model.content.chat.MsgStickersContent;

import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageStickersHolder;

/** 表情包消息 */
public class MessageStickersHandler extends MessageHandler {
    public MessageStickersHandler(int type) {
        super(type);
    }

    @Override
    public void bindContent() {
        if (holder instanceof MessageStickersHolder) {
            ((MessageStickersHolder) holder)
                .loadImage(((MsgStickersContent) message.getMessageTypeBaseModel()).getImageUrl());
        }
    }
}
