/*
 * Reacts to a send acknowledgement only by logging its client and server message ids; no bean,
 * table or callback is touched in this method.
 */
package com.owen.im.internal.processor.service;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.IMMessage;

/**
 * 发送回执：由 TCPReadHandler 交给发送监听处理（更新发送状态和服务端 id），这里只记录
 */
public class IMChatMessageACKService implements IMMessageService {

    @Override
    public void handleMessage(IMMessage message, IMCore imCore) {
        SDKLogger.d("消息回执, ackMsgId=" + message.getChatMessageAck().getAckMsgId() + ", sMsgId=" + message.getChatMessageAck().getSMsgId());
    }
}
