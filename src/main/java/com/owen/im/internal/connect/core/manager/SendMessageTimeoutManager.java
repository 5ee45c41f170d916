/*
 * Holds one MsgTimeoutTimer per outgoing chat message, keyed by the chat message's msgId.
 * Unacknowledged sends keep being retried on a timer until removeMessage is called with that id.
 * Auth, ping and ack messages are not tracked. It owns an ActiveTriggerPingManager that the timers
 * use once retries run out, and clear tears down both.
 */
package com.owen.im.internal.connect.core.manager;

import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.internal.connect.core.manager.schedule.MsgTimeoutTimer;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.IMMessage;

import io.netty.util.internal.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.Set;

/**
 * 发送消息超时管理器
 * 发送消息超时重试
 */
public class SendMessageTimeoutManager {

    public Map<String, MsgTimeoutTimer> timers = new ConcurrentHashMap<>();


    public ActiveTriggerPingManager pingManager;

    public ImClient client;


    public SendMessageTimeoutManager(ImClient client) {
        this.client = client;
        pingManager = new ActiveTriggerPingManager(client);
    }

    public void addMessage(IMMessage message) {
        if (message == null) {
            return;
        }
        if (message.getDataType() == null) {
            return;
        }
        IMMessage.DataType dataType = message.getDataType();
        //授权消息、心跳消息及消息确认回执消息不加入超时管理
        if (dataType == IMMessage.DataType.IMAuthMessage ||
                dataType == IMMessage.DataType.IMPingMessage ||
                dataType == IMMessage.DataType.IMChatMessageToACK
        ) {
            return;
        }

        // Only chat messages get this far, so getChatMessage supplies the key; a msgId that is
        // already tracked keeps its timer, so its retry count is not reset.
        String msgId = message.getChatMessage().getMsgId();
        if (!timers.containsKey(msgId)) {
            MsgTimeoutTimer timer = new MsgTimeoutTimer(client, message);
            timers.put(msgId, timer);
        }

        SDKLogger.d("添加消息超发送超时管理器，message=" + message + "，当前管理器消息数：" + timers.size());
    }

     public synchronized void clear() {

        for (MsgTimeoutTimer timer : timers.values()) {
            if (timer != null) {
                timer.cancel();
            }
        }

        // Timers are cancelled before the map is emptied so that no task keeps firing after clear.
        timers.clear();

        if (pingManager != null) {
            pingManager.clear();
        }
    }

    /**
     * 是否包含消息id的消息数据
     */
    public boolean containsMsgId(String msgId) {

        if (StringUtil.isNullOrEmpty(msgId)) {
            return false;
        }

        return timers.containsKey(msgId);
    }

    public ActiveTriggerPingManager getPingManager() {
        return pingManager;
    }


    /**
     * Sends every tracked message again at once without changing any timer's retry count; it is
     * synchronized with clear.
     */
    public synchronized void resendAll() {
        Set<Map.Entry<String, MsgTimeoutTimer>> entries = timers.entrySet();
        for (Map.Entry<String, MsgTimeoutTimer> entry : entries) {
            entry.getValue().resend();
        }
    }

    /**
     * 从消息管理器中根据messageId清除消息
     *
     * @param messageId 消息id
     */
    public IMMessage removeMessage(String messageId) {
        if (StringUtil.isNullOrEmpty(messageId)) {
            return null;
        }

        // Cancelling the removed timer stops its retries; a null result means the id was never
        // tracked or was already removed, for example by the timer's own failure handling.
        MsgTimeoutTimer timer = timers.remove(messageId);
        IMMessage message = null;

        if (timer != null) {
            message = timer.getMessage();
            timer.cancel();
        }
        SDKLogger.d("从发送消息管理器移除消息，message=" + message);

        return message;
    }


}
