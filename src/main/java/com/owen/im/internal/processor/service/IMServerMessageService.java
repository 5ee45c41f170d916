/*
 * Routes server pushes by their type: two group event types go straight to the event callback's
 * onDataReceived with their sub-message, and every other type is looked up in a map of handlers
 * built once in the constructor. One FriendEventMessageHandler serves three types and tells them
 * apart by the type itself; a type with no entry in the map is dropped without a log.
 */
package com.owen.im.internal.processor.service;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.processor.servermessage.SystemMessageService;
import com.owen.im.internal.processor.servermessage.impl.FriendEventMessageHandler;
import com.owen.im.internal.processor.servermessage.impl.SynchroMessageHandler;
import com.owen.im.internal.processor.servermessage.impl.TransferOwnerMessageHandler;
import com.owen.im.internal.processor.servermessage.impl.UpdateGroupInformStatusMessageHandler;
import com.owen.im.internal.processor.servermessage.impl.UpdateMsgReadHandler;
import com.owen.im.internal.processor.servermessage.impl.UpdateRoleChangeMessageHandler;
import com.owen.im.internal.processor.servermessage.impl.UpdateSensitiveWordMessageHandler;
import com.owen.im.internal.processor.servermessage.impl.UpdateTranslateConfigMessageHandler;
import com.owen.im.internal.processor.servermessage.impl.UserAccountCloseMessageHandler;
import com.owen.im.internal.processor.servermessage.impl.UserForcedOfflineMessageHandler;
import com.owen.im.internal.processor.servermessage.impl.UserOperationStatusMessageHandler;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.IMServerMessage;

import java.util.EnumMap;
import java.util.Map;

/**
 * 服务端推送：按 sMsgType 交给对应的处理器；分组事件直接交给事件回调。
 * 已读回执（MsgHaveReadMessage）在 TCPReadHandler 中当作发送回执处理。
 */
public class IMServerMessageService implements IMMessageService {

    /**
     * EnumMap keyed by push type; filled only in the constructor and only read afterwards, so each
     * instance keeps the same handlers.
     */
    private final Map<IMServerMessage.ServerMsgType, SystemMessageService> handlers = new EnumMap<>(IMServerMessage.ServerMsgType.class);

    /**
     * Each handler is created once per service instance and reused for every push of its type.
     */
    public IMServerMessageService() {
        handlers.put(IMServerMessage.ServerMsgType.SynchroMessage, new SynchroMessageHandler());
        handlers.put(IMServerMessage.ServerMsgType.TransferOwnerMessage, new TransferOwnerMessageHandler());
        handlers.put(IMServerMessage.ServerMsgType.GroupStatusMessage, new UpdateGroupInformStatusMessageHandler());
        handlers.put(IMServerMessage.ServerMsgType.UpdateMsgReads, new UpdateMsgReadHandler());
        handlers.put(IMServerMessage.ServerMsgType.UserAccountClose, new UserAccountCloseMessageHandler());
        handlers.put(IMServerMessage.ServerMsgType.UserForcedOffline, new UserForcedOfflineMessageHandler());
        handlers.put(IMServerMessage.ServerMsgType.UserOperationStatus, new UserOperationStatusMessageHandler());
        handlers.put(IMServerMessage.ServerMsgType.UserTranslateConfigUploadMessage, new UpdateTranslateConfigMessageHandler());
        handlers.put(IMServerMessage.ServerMsgType.SensitiveWordChange, new UpdateSensitiveWordMessageHandler());
        handlers.put(IMServerMessage.ServerMsgType.RoleConfigChange, new UpdateRoleChangeMessageHandler());
        // Shared instance: friend events, single-chat pins and online status all land here, and
        // the handler's own switch on sMsgType picks the branch.
        FriendEventMessageHandler friendEvents = new FriendEventMessageHandler();
        handlers.put(IMServerMessage.ServerMsgType.FriendEventMessage, friendEvents);
        handlers.put(IMServerMessage.ServerMsgType.SingleMsgTopMessage, friendEvents);
        handlers.put(IMServerMessage.ServerMsgType.UserOnlineStatusMessage, friendEvents);
    }

    @Override
    public void handleMessage(IMMessage message, IMCore imCore) {
        IMServerMessage serverMessage = message.getServerMessage();
        switch (serverMessage.getSMsgType()) {
            // Checked before the map, so these two types never reach a handler; the callback
            // receives the decoded sub-message as it is.
            case UserGroupsEventMessage:
                imCore.getEventCallback().onDataReceived(serverMessage.getUserGroupsEventMessage());
                return;
            case UserGroupUserEventMessage:
                imCore.getEventCallback().onDataReceived(serverMessage.getUserGroupUserEventMessage());
                return;
            default:
                // Example: a UserOnlineStatusMessage push matches neither case, so the map yields
                // the shared friend handler, which reads its online flag and extra data.
                SystemMessageService handler = handlers.get(serverMessage.getSMsgType());
                if (handler != null) {
                    handler.onMessage(serverMessage, imCore);
                }
        }
    }
}
