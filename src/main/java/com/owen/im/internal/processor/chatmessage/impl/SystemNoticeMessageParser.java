/*
 * Handles system notice messages: the payload is read as UTF-8 text, stored as content and mapped
 * by Gson onto SystemNoticeMessage before notifyMessage; group messages also get member details
 * via GroupMsgUtil.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.google.gson.Gson;
import com.owen.im.internal.model.message.SystemNoticeMessage;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 系统通知：content 为 SystemNoticeMessage 的 JSON
 */
public class SystemNoticeMessageParser extends BaseMessageParser {

    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUid) {
        GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUid);
    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        msgBean.setContent(message.getContent().toStringUtf8());
        // Malformed JSON makes Gson throw, which leaves this method before notifyMessage is
        // reached.
        msgBean.setSystemNoticeMessage(new Gson().fromJson(msgBean.getContent(), SystemNoticeMessage.class));
        notifyMessage(msgBean, imCore);
    }
}
