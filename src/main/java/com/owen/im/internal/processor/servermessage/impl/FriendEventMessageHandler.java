package com.owen.im.internal.processor.servermessage.impl;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.processor.servermessage.SystemMessageService;
import com.owen.im.proto.message.FriendEventMessage;
import com.owen.im.proto.message.IMServerMessage;
import com.owen.im.proto.message.UserOnlineStatusMessage;

/**
 * A friend's doing pushed to this user (the friend is the push's from): a request received, accepted
 * or a removal (onWarning 3 with the request's key, 1, 2), a message pinned or unpinned in the chat with them, their online
 * status.
 */
public class FriendEventMessageHandler implements SystemMessageService {

    @Override
    public void onMessage(IMServerMessage imMsg, IMCore imCore) {
        String uid = imMsg.getFrom();
        switch (imMsg.getSMsgType()) {
            case FriendEventMessage:
                // a request received is told by the request's key, under which the app keeps its row
                FriendEventMessage event = imMsg.getFriendEventMessage();
                imCore.getEventCallback().onWarning(event.getType(), event.getType() == 3 ? event.getHashKey() : uid);
                break;
            case SingleMsgTopMessage:
                imCore.getEventCallback().onMessageRecalled(uid);
                break;
            case UserOnlineStatusMessage:
                UserOnlineStatusMessage status = imMsg.getUserOnlineStatusMessage();
                imCore.getEventCallback().onAuthResult(uid, status.getOnline(), status.getExt());
                break;
            default:
                break;
        }
    }
}
