/*
 * Reacts to a role change notice by asking the handler to signal a configuration change with code
 * 3 and no payload.
 */
package com.owen.im.internal.processor.servermessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.processor.servermessage.SystemMessageService;
import com.owen.im.proto.message.IMServerMessage;

public class UpdateRoleChangeMessageHandler implements SystemMessageService {

    @Override
    public void onMessage(IMServerMessage imMsg, IMCore imCore) {
        //Role change notification
        imCore.getHandler().notifyConfigChanged(3, null);
    }

}
