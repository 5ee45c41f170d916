/*
 * Handles file messages. The payload bytes are stored as content and decoded into a
 * FileMsgContent, and the file path and name are copied onto the bean itself before notifyMessage
 * is called. For group messages, member details come from GroupMsgUtil.fillMemberInfo.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.FileMsgContent;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 文件消息：载荷为 FileMessage
 */
public class FileMessageParser extends BaseMessageParser {

    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUid) {
        GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUid);
    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        msgBean.setContent(message.getContent().toByteArray());
        // Decodes from the bytes stored just above, so it depends on setContent running first.
        FileMsgContent content = FileMsgContent.from(msgBean.getContentByte());
        msgBean.setFileMsgContent(content);
        // When getFileMessage returns null, the path and name are set to "" instead of being left
        // unset.
        msgBean.setFilePath(content.getFileMessage() == null ? "" : content.getFileMessage().getPath());
        msgBean.setFileName(content.getFileMessage() == null ? "" : content.getFileMessage().getName());
        notifyMessage(msgBean, imCore);
    }
}
