/*
 * Dispatches a live chat message: the factory picks a parser by the message's type, and that
 * parser builds the bean, decodes the content and hands it on.
 */
package com.owen.im.internal.processor.service;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.processor.chatmessage.IMChatMessageParserFactory;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMMessage;

/**
 * 聊天消息：按消息类型交给对应的解析器
 */
public class IMChatMessageService implements IMMessageService {

    @Override
    public void handleMessage(IMMessage message, IMCore imCore) {
        IMChatMessage chatMessage = message.getChatMessage();
        IMChatMessageParserFactory.getParser(chatMessage.getMType()).parse(chatMessage, imCore);
    }
}
