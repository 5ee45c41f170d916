/*
 * Shows a file message by setting the file name and size from the message's file content. It also
 * sets a status flag and, for messages the current user sent, the upload progress text.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import android.util.Pair;

import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageFileHolder;

/** 文件消息 */
public class MessageFileHandler extends MessageHandler {
    public MessageFileHandler(int type) {
        super(type);
    }

    @Override
    public void bindContent() {
        if (holder instanceof MessageFileHolder) {
            MessageFileHolder h = (MessageFileHolder) holder;
            Pair<String, Long> fileContentInfo = MessageExtUtils.getFileContentInfo(message);
            h.setFileInfo(message, fileContentInfo.first);
            h.setFileSize(fileContentInfo.second);
            // Only status 3 makes the status indicator visible.
            h.setStatusVisible(message.getMsgStatus() == 3);
            if (message.isMeSend()) {
                // The upload state is true only for status 1. Progress is shown as a percentage
                // string, so 45 becomes "45%".
                h.setUploadState(message.getMsgStatus() == 1, false,
                    message.getProgress() + "%");
            }
        }
    }
}
