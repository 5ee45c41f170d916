/*
 * Fallback for message types with no parser of their own: it logs the numeric type and client
 * message id and builds no bean, so nothing reaches the callbacks.
 */
package com.owen.im.internal.processor.chatmessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.processor.chatmessage.IMChatMessageParser;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.IMChatMessage;

/**
 * 不认识的消息类型：不保存，只记录日志
 */
public class UndefineParser implements IMChatMessageParser {

    @Override
    public void parse(IMChatMessage message, IMCore imCore) {
        SDKLogger.e("未知的消息类型：" + message.getMTypeValue() + ", msgId=" + message.getMsgId());
    }
}
