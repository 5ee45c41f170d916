/*
 * Contract for server push handlers, which IMServerMessageService picks by push type.
 */
package com.owen.im.internal.processor.servermessage;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.proto.message.IMServerMessage;

public interface SystemMessageService {
    void onMessage(IMServerMessage message, IMCore imCore);
}
