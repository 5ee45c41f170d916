/*
 * Passes the user's uploaded translation configuration to the handler as the payload of a
 * configuration change with code 1.
 */
package com.owen.im.internal.processor.servermessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.processor.servermessage.SystemMessageService;
import com.owen.im.proto.message.IMServerMessage;
import com.owen.im.proto.message.UserTranslateConfigUploadMessage;

public class UpdateTranslateConfigMessageHandler implements SystemMessageService {

    @Override
    public void onMessage(IMServerMessage imMsg, IMCore imCore) {
        //User translation configuration change notification
        UserTranslateConfigUploadMessage translateConfig = imMsg.getUserTranslateConfigUploadMessage();
        imCore.getHandler().notifyConfigChanged(1, translateConfig);
    }

}
