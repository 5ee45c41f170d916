/*
 * Turns an outgoing MsgBean into the IMMessage envelope. buildMessage copies the bean's addressing
 * and metadata into an IMChatMessage, and contentOf picks the payload encoding from the message
 * type. init must run before any buildMessage, because the sender comes from the stored IMCore's
 * token.
 */
package com.owen.im.internal.build;

import com.google.protobuf.ByteString;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.proto.message.ChatType;
import com.owen.im.proto.message.GroupNotice;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMMessage;

import java.nio.charset.StandardCharsets;

/**
 * 待发送的 MsgBean 转为 IMMessage：msgId 为 clientSeq，from 为当前用户，
 * 文本/系统通知/通话消息的内容为 UTF-8 字符串，群公告为 GroupNotice，其余为 protobuf 载荷。
 */
public class IMMessageFactory {

    /**
     * Static and null until init runs, so a buildMessage call before that throws
     * NullPointerException.
     */
    private static IMCore imCore;

    public static void init(IMCore core) {
        imCore = core;
    }

    public static IMMessage buildMessage(MsgBean msgBean) {
        // forNumber gives null for numbers the enum lacks. Either way, setMTypeValue sends the
        // bean's own number, so unknown types pass through unchanged.
        IMChatMessage.MessageType type = IMChatMessage.MessageType.forNumber(msgBean.getMessageType());
        // Null nickname, avatar and quote id become empty strings because protobuf setters reject
        // null. message_mode 1 selects GroupChat and any other value SingleChat, while to and
        // toUid both carry targetId.
        IMChatMessage.Builder builder = IMChatMessage.newBuilder()
                .setMsgId(msgBean.getClientSeq())
                .setFrom(imCore.getToken())
                .setTo(msgBean.getTargetId())
                .setToUid(msgBean.getTargetId())
                .setCType(msgBean.getMessage_mode() == 1 ? ChatType.GroupChat : ChatType.SingleChat)
                .setMTypeValue(type == null ? msgBean.getMessageType() : type.getNumber())
                .setSendTime(msgBean.getLocalSendTime())
                .setNick(msgBean.getFromNickName() == null ? "" : msgBean.getFromNickName())
                .setIcon(msgBean.getFromAvatar() == null ? "" : msgBean.getFromAvatar())
                .setQuoteId(msgBean.getQuoteID() == null ? "" : msgBean.getQuoteID())
                .setContent(ByteString.copyFrom(contentOf(msgBean)));
        return IMMessage.newBuilder()
                .setDataType(IMMessage.DataType.IMChatMessage)
                .setChatMessage(builder.build())
                .build();
    }

    private static byte[] contentOf(MsgBean msgBean) {
        // Null content is read as an empty string, so the UTF-8 types send an empty payload. The
        // default branch ignores it and sends getContentByte as is.
        String content = msgBean.getContent() == null ? "" : msgBean.getContent();
        switch (msgBean.getMessageType()) {
            case 0:
            case 10:
            case 19:
            case 20:
            case 100:
                return content.getBytes(StandardCharsets.UTF_8);
            case 16:
                return GroupNotice.newBuilder()
                        .setNoticeId(msgBean.getNoticeID() == null ? "" : msgBean.getNoticeID())
                        .setContent(content)
                        .build().toByteArray();
            default:
                return msgBean.getContentByte();
        }
    }
}
