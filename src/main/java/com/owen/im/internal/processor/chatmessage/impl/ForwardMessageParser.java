/*
 * Handles merge-forward messages by storing the payload bytes as content and then decoding them
 * into a MergeForwardMessage, along with every forwarded item. The bean then goes to
 * notifyMessage. For group messages, member details come from GroupMsgUtil.fillMemberInfo.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.MergeForwardMessage;
import com.owen.im.internal.processor.chatmessage.impl.base.BaseMessageParser;
import com.owen.im.internal.tool.GroupMsgUtil;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 合并转发：载荷为 ForwardMessage
 */
public class ForwardMessageParser extends BaseMessageParser {

    @Override
    public void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUid) {
        GroupMsgUtil.fillMemberInfo(imCore, msgBean, targetId, fromRealUid);
    }

    @Override
    public void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message) {
        msgBean.setContent(message.getContent().toByteArray());
        // from does not throw on a malformed payload; it falls back to an empty forward. Nested
        // merge forwards inside it are decoded as well.
        msgBean.setMergeForwardMessage(MergeForwardMessage.from(msgBean.getContentByte()));
        notifyMessage(msgBean, imCore);
    }
}
