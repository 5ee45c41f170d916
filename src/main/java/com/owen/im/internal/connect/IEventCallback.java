/*
 * Declares the callbacks through which the IM connection layer reports events to its host:
 * connection and auth state, incoming, acknowledged, recalled, stored and updated messages, group,
 * conversation, account and call events, plus errors, warnings and raw data. A separate nested
 * interface carries conversation-level changes and failures. Implementations are registered on
 * IMCore, which keeps one of each.
 */
package com.owen.im.internal.connect;

import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.call.ICallEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IEventCallback {
    //消息回调
    void onConnected();
    void onAuthResult(String clientId, boolean success, String sessionId);
    void onLogout();
    void onMessageReceived(MsgBean msg);
    /**
     * Links the client-side localId to the serverId the server assigned, with the status, sequence
     * id and timestamp from the acknowledgement.
     */
    void onMessageAck(String localId, String serverId, int status, long seqId, long timestamp);
    /**
     * 消息撤回通知
     * @param serverMsgId 服务端消息ID
     */
    void onMessageRecalled(String serverMsgId);
    //群相关
    void onGroupUpdated(GroupEntity entity);
    /**
     * 群添加通知结果
     * @param group
     */
    void onGroupAdded(GroupEntity group);
    //会话相关
    void onConversationsUpdated(String[] data);

    //账号相关
    //token过期
    void onTokenExpired(String newToken);
    //状态改变通知
    void onUserStatus(String data);//用户状态变更
    void onError(int code, String msg);
    void onWarning(int code, String msg);
    void onDataReceived(Object object);
    void onCustomEvent(int type, Object object);

    void onCallEvent(ICallEvent callEvent);

    void onMessageStored(MsgBean msg, boolean isNewStored);

    /**
     * 收到新消息：保存，更新会话（未读数、推送），通知界面；notify 为 false 的静默行（通话的后续记录）同样更新会话
     */
    void onNewMessage(MsgBean msg, boolean notify);

    /**
     * 消息有变化（撤回、删除、通话状态）：保存并通知界面
     */
    void onMessageUpdate(MsgBean msg);
    void onFriendRequest(String data);    //好友请求通知

    /**
     * SOURCE retention drops these memberless marker annotations after compilation; they only tag
     * values in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FriendStatus {}

    @Retention(RetentionPolicy.SOURCE)
    @interface ConfigType {}

    @Retention(RetentionPolicy.SOURCE)
    @interface InGroupStatus {}

    //会话事件回调
    interface ConversationEventCallback {
        void onConversationChanged(int type, ConversationEntity conversation);

        void onConversationFlagChanged(String conversationId, Boolean flag);

        void onConversationValueChanged(String conversationId, String value);

        void onFail(int code, String msg);
    }
}
