/*
 * Binds a voice message to its view holder: the duration text, the playing state and the unread
 * marker. It does anything only when the holder is a MessageVoiceHolder, and it casts the message
 * content to MsgVoiceContent.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVoiceContent;

import web.app.lib.chat.viewholder.MessageVoiceHolder;

public class MessageVoiceHandler extends MessageHandler {
    public MessageVoiceHandler(int style) {
        super(style);
    }


    @Override
    public void bindContent() {
        if (holder instanceof MessageVoiceHolder) {
            MessageVoiceHolder messageVoiceHolder = (MessageVoiceHolder) holder;
            MsgVoiceContent msgVoiceContent = (MsgVoiceContent) message.getMessageTypeBaseModel();
            // The duration is cast to int, so any fractional part is dropped.
            messageVoiceHolder.setLengthText((int) msgVoiceContent.getDuration());
            messageVoiceHolder.setPlaying(msgVoiceContent.isPlaying());
            // A preview never shows the unread marker; otherwise the marker shows whenever the
            // voice message is unread.
            if (isPreview) {
                messageVoiceHolder.setUnreadVisible(false);
            } else {
                messageVoiceHolder.setUnreadVisible(!msgVoiceContent.isRead());
            }
        }
    }
}
