/*
 * Turns an incoming chat message into a MsgBean in a fixed order: parse fills the fields all types
 * share, asks the subclass for group member details on group chats, then calls parseMessage, where
 * the subclass decodes the payload and normally ends with notifyMessage.
 */
package com.owen.im.internal.processor.chatmessage.impl.base;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.processor.chatmessage.IMChatMessageParser;
import com.owen.im.proto.message.ChatType;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 聊天消息解析的公共部分：由 IMChatMessage 填好 MsgBean 的收发双方、时间和状态，
 * 群聊再补充发送者的群成员资料，最后交给具体类型解析内容。
 * 单聊的 targetId 为对方（自己在其他端发出的消息为接收方），群聊为群 id；fromUid 为会话 id，fromRealUid 为发送者。
 */
public abstract class BaseMessageParser implements IMChatMessageParser {

    @Override
    public void parse(IMChatMessage message, IMCore imCore) {
        String myUid = imCore.getToken();
        boolean isGroup = message.getCType() == ChatType.GroupChat;
        boolean isMeSend = message.getFrom().equals(myUid);
        String targetId = isGroup || isMeSend ? message.getTo() : message.getFrom();

        MsgBean msgBean = new MsgBean(0);
        msgBean.setClientSeq(message.getMsgId());
        msgBean.setsMsgId(message.getSMsgId());
        // Protobuf strings default to empty, so an absent quote id is stored as null rather than
        // an empty string.
        msgBean.setQuoteID(message.getQuoteId().isEmpty() ? null : message.getQuoteId());
        msgBean.setTargetId(targetId);
        msgBean.setMessage_mode(isGroup ? 1 : 0);
        msgBean.setMessageType(message.getMTypeValue());
        msgBean.setFromUid(targetId);
        msgBean.setFromRealUid(message.getFrom());
        msgBean.setFromNickName(message.getNick());
        msgBean.setFromRealName(message.getNick());
        msgBean.setFromAvatar(message.getIcon());
        msgBean.setMeSend(isMeSend);
        msgBean.setLocalSendTime(message.getSendTime());
        msgBean.setSendStatus(2);
        msgBean.setIsRead(isMeSend ? 1 : 0);
        msgBean.setMsgStatus(1);
        msgBean.setUpload(false);
        msgBean.setUploadFileStatus(1);
        if (isGroup) {
            // Runs before parseMessage, so member details are already on the bean when it is
            // handed on.
            fillGroupInfo(msgBean, imCore, targetId, message.getFrom());
        }
        parseMessage(msgBean, imCore, message);
    }

    /**
     * 群聊消息补充发送者的群成员资料
     */
    public abstract void fillGroupInfo(MsgBean msgBean, IMCore imCore, String targetId, String fromRealUid);

    /**
     * 解析内容并保存、通知
     */
    public abstract void parseMessage(MsgBean msgBean, IMCore imCore, IMChatMessage message);

    /**
     * 作为新消息保存并通知（未读数、推送、界面）
     */
    public void notifyMessage(MsgBean msgBean, IMCore imCore) {
        imCore.getEventCallback().onNewMessage(msgBean, true);
    }
}
