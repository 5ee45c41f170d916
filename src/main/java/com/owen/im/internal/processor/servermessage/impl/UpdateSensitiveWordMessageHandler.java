/*
 * Reacts to a sensitive word list change by asking the handler to signal a configuration change
 * with code 2 and no payload.
 */
package com.owen.im.internal.processor.servermessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.processor.servermessage.SystemMessageService;
import com.owen.im.proto.message.IMServerMessage;

public class UpdateSensitiveWordMessageHandler implements SystemMessageService {

    @Override
    public void onMessage(IMServerMessage imMsg, IMCore imCore) {
        //Notification of sensitive words change
        imCore.getHandler().notifyConfigChanged(2, null);
    }

}
