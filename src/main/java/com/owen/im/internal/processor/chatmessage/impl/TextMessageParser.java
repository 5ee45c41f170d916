/*
 * Handles text and mention messages: the payload is decoded as UTF-8 text, stored as content and
 * parsed into TextMsgContent, then passed to notifyMessage; group messages first get member
 * details via GroupMsgUtil.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 文本与@消息：content 为 TextMsgContent 的 JSON
 */
public class TextMessageParser extends BaseMessageParser {

    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUid) {
        GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUid);
    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        msgBean.setContent(message.getContent().toStringUtf8());
        // Parses the string just stored, so setContent must come before it.
        msgBean.setTextMsgContent(TextMsgContent.from(msgBean.getContent()));
        notifyMessage(msgBean, imCore);
    }
}
