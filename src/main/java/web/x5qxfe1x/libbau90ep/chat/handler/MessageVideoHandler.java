/*
 * Binds a video message. It loads a thumbnail, whose source and flag come from the shared media
 * utility, sized by the video content's width and height, and shows a formatted duration.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import android.util.Pair;

import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVideoContent;
import com.owen.im.internal.tool.TimeUtils;

import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageVideoHolder;

/** 视频消息 */
public class MessageVideoHandler extends MessageHandler {
    public MessageVideoHandler(int type) {
        super(type);
    }

    @Override
    public void bindContent() {
        if (holder instanceof MessageVideoHolder) {
            MessageVideoHolder h = (MessageVideoHolder) holder;
            MsgVideoContent videoContent = (MsgVideoContent) message.getMessageTypeBaseModel();
            Pair<Boolean, String> mediaSourceAndStatus =
                MessageExtUtils.getMediaSourceAndStatus(message, true);
            h.loadThumbnail(mediaSourceAndStatus.second, videoContent.getWidth(),
                videoContent.getHeight(), mediaSourceAndStatus.first);
            // The duration is narrowed to int before TimeUtils formats it.
            h.setDuration(TimeUtils.formatDuration((int) videoContent.getDuration()));
        }
    }
}
