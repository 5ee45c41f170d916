/*
 * Loads an image message into its holder. It combines a media source and a flag from the shared
 * utility with the width and height stored in the image content.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import android.util.Pair;

import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgImageContent;

import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageImageHolder;

/** 图片消息 */
public class MessageImageHandler extends MessageHandler {
    public MessageImageHandler(int type) {
        super(type);
    }

    @Override
    public void bindContent() {
        if (holder instanceof MessageImageHolder) {
            MessageImageHolder h = (MessageImageHolder) holder;
            Pair<Boolean, String> mediaSourceAndStatus =
                MessageExtUtils.getMediaSourceAndStatus(message, false);
            MsgBaseContent baseContent = message.getMessageTypeBaseModel();
            // Nothing is loaded when the content is not image content.
            if (baseContent instanceof MsgImageContent) {
                MsgImageContent imageContent = (MsgImageContent) baseContent;
                // The pair's second element is the source and its first element is the flag, which
                // is passed after the dimensions.
                h.loadImage(mediaSourceAndStatus.second, imageContent.getWidth(), imageContent.getHeight(),
                    mediaSourceAndStatus.first);
            }
        }
    }
}
