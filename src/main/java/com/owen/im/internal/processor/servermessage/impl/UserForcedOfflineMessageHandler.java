/*
 * Handles a forced-offline push. It logs the type and reason and passes both to the client's
 * connect listener through onDisconnect. Both the client and the listener are null-checked, so
 * when either is missing the notice is only logged.
 */
package com.owen.im.internal.processor.servermessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.processor.servermessage.SystemMessageService;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.IMServerMessage;
import com.owen.im.proto.message.UserForcedOffline;

public class UserForcedOfflineMessageHandler implements SystemMessageService {

    @Override
    public void onMessage(IMServerMessage imMsg, IMCore imCore) {
        //Forced logout
        UserForcedOffline userForcedOffline = imMsg.getUserForcedOffline();
        int type = userForcedOffline.getType();
        String message = userForcedOffline.getMessage();
        SDKLogger.i("收到强制下线消息推送, type= " + type + ", reason= " + message);
        if (imCore.getClient() != null && imCore.getClient().getConnectListener() != null) {
            imCore.getClient().getConnectListener().onDisconnect(type, message);
        }
    }
}
