/*
 * Handles sticker messages: for groups GroupMsgUtil adds member details, then the raw payload
 * bytes are stored as content, decoded into StickersMsgContent, and the bean goes to
 * notifyMessage.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.StickersMsgContent;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 表情消息：载荷为 StickersMessage
 */
public class StickersMessageParser extends BaseMessageParser {

    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUid) {
        GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUid);
    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        msgBean.setContent(message.getContent().toByteArray());
        // Decodes from the stored bytes, so the setContent call above has to run first.
        msgBean.setStickersMsgContent(StickersMsgContent.from(msgBean.getContentByte()));
        notifyMessage(msgBean, imCore);
    }
}
