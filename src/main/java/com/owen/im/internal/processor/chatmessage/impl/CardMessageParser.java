/*
 * Handles card messages. The protobuf payload bytes are stored as the bean's content and decoded
 * into a CardMsgContent, and then the bean is passed to notifyMessage. For group messages,
 * fillGroupInfo gets the sender's member details from GroupMsgUtil.fillMemberInfo.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.CardMsgContent;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 名片消息：载荷为 CardMessage
 */
public class CardMessageParser extends BaseMessageParser {

    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUid) {
        GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUid);
    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        // Must run first, because the next line decodes from getContentByte.
        msgBean.setContent(message.getContent().toByteArray());
        msgBean.setCardMsgContent(CardMsgContent.from(msgBean.getContentByte()));
        notifyMessage(msgBean, imCore);
    }
}
