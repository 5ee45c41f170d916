/*
 * Handles image messages: the payload bytes are stored as content, decoded into ImageMsgContent,
 * and its net path and thumbnail are copied to the bean's file fields before notifyMessage; group
 * messages also get member details via GroupMsgUtil.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.ImageMsgContent;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 图片消息：载荷为 ImageMessage，name 为图片路径，iImg 为缩略图
 */
public class ImageMessageParser extends BaseMessageParser {

    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUid) {
        GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUid);
    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        msgBean.setContent(message.getContent().toByteArray());
        ImageMsgContent content = ImageMsgContent.from(msgBean.getContentByte());
        msgBean.setImageMsgContent(content);
        msgBean.setFilePath(content.getNetPath());
        // Falls back to an empty thumbnail path when the decoded content holds no ImageMessage,
        // instead of calling getIImg on null.
        msgBean.setThumbPath(content.getImageMessage() == null ? "" : content.getImageMessage().getIImg());
        notifyMessage(msgBean, imCore);
    }
}
