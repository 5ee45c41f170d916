/*
 * Unpacks an offline batch and sends each chat message through the same parser factory as live
 * messages.
 */
package com.owen.im.internal.processor.service;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.processor.chatmessage.IMChatMessageParserFactory;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMMessage;

/**
 * 离线消息：登录后服务端批量下发的聊天消息，逐条按类型解析
 */
public class IMOffLineMessageService implements IMMessageService {

    @Override
    public void handleMessage(IMMessage message, IMCore imCore) {
        // Parsed one at a time in list order, so each message is notified separately.
        for (IMChatMessage chatMessage : message.getOffLineMessage().getChatMessagesList()) {
            IMChatMessageParserFactory.getParser(chatMessage.getMType()).parse(chatMessage, imCore);
        }
    }
}
