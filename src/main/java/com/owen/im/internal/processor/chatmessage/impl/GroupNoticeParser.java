/*
 * Handles group notice messages: after the base parser and GroupMsgUtil fill the common and member
 * fields, the GroupNotice payload is decoded and its id and text go onto the bean before
 * notifyMessage.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.proto.message.GroupNotice;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 群公告：载荷为 GroupNotice，公告正文存为 content，公告 id 存为 noticeID
 */
public class GroupNoticeParser extends BaseMessageParser {

    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUid) {
        GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUid);
    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        try {
            GroupNotice notice = GroupNotice.parseFrom(message.getContent());
            msgBean.setNoticeID(notice.getNoticeId());
            // Content here is the notice text, not the raw payload bytes that other parsers store.
            msgBean.setContent(notice.getContent());
        } catch (InvalidProtocolBufferException e) {
            // A payload that fails to decode is only printed; the return skips notifyMessage, so
            // no bean is passed on.
            e.printStackTrace();
            return;
        }
        notifyMessage(msgBean, imCore);
    }
}
