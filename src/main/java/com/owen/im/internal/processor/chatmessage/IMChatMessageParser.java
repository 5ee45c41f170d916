/*
 * Contract for handling one incoming IMChatMessage with access to the IMCore instance.
 */
package com.owen.im.internal.processor.chatmessage;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.proto.message.IMChatMessage;

public interface IMChatMessageParser {
    void parse(IMChatMessage message, IMCore imCore);
}
