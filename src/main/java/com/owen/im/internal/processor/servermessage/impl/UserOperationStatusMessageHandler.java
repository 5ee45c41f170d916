/*
 * Forwards the operation type from a user operation status notice to the handler's
 * notifyOperationStatus, without touching the local database.
 */
package com.owen.im.internal.processor.servermessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.processor.servermessage.SystemMessageService;
import com.owen.im.proto.message.IMServerMessage;
import com.owen.im.proto.message.UserOperationStatus;

public class UserOperationStatusMessageHandler implements SystemMessageService {

    @Override
    public void onMessage(IMServerMessage imMsg, IMCore imCore) {
        UserOperationStatus userOperationStatus = imMsg.getUserOperationStatus();
        imCore.getHandler().notifyOperationStatus(userOperationStatus.getOperationType());
    }

}
