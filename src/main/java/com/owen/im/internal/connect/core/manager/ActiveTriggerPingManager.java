/*
 * Tracks pings sent to probe the connection, keyed by the ping's msgId. Each entry holds an
 * ActiveTriggerTimer and the message that led to the ping. addPingMessage starts the timer. If a
 * reply comes first, removePingMessage stops the timer and hands back the ping; otherwise the
 * timer finds the id still tracked and calls the client's setReconnect. Both maps are concurrent
 * because timer threads and callers use them at the same time.
 */
package com.owen.im.internal.connect.core.manager;

import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.internal.connect.core.manager.schedule.ActiveTriggerTimer;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.IMPingMessage;

import io.netty.util.internal.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

/**
 * 主动触发的ping消息需要检测是否收到ping消息回执
 */
public class ActiveTriggerPingManager {

    public ImClient client;

    /**
     * A key being present here is what containsMsgId reports, so it marks a ping still waiting for
     * its reply.
     */
    public Map<String, ActiveTriggerTimer> timers = new ConcurrentHashMap<>();

    public Map<String, IMMessage> messages = new ConcurrentHashMap<>();

    public ActiveTriggerPingManager(ImClient client) {
        this.client = client;
    }

    public void addPingMessage(IMPingMessage pingMessage, IMMessage message) {
        if (pingMessage == null) {
            return;
        }
        String msgId = pingMessage.getMsgId();

        //添加到消息管理器
        messages.put(msgId, message);

        // A repeated msgId keeps the running timer without restarting its countdown, while the
        // stored message is replaced.
        if (!timers.containsKey(msgId)) {
            SDKLogger.i("添加ping消息到超时管理器,当前msgId:::::" + msgId);
            ActiveTriggerTimer timer = new ActiveTriggerTimer(client, this, pingMessage);
            timers.put(msgId, timer);
        }
        SDKLogger.d("添加ping消息到超时管理器，当前管理器消息数：" + timers.size());
        SDKLogger.d("主动发送消息管理器中的消息" + timers.toString());
    }

    public void clear() {

        for (ActiveTriggerTimer timer : timers.values()) {
            if (timer != null) {
                timer.cancel();
            }
        }
        timers.clear();
        messages.clear();
    }

    /**
     * 消息超时管理器是否包含该条消息数据
     */
    public boolean containsMsgId(String msgId) {
        return timers.containsKey(msgId);
    }

    public IMPingMessage removePingMessage(String msgId) {
        if (StringUtil.isNullOrEmpty(msgId)) {
            return null;
        }
        SDKLogger.d("移除消息前的主动检测ping消息管理器中的消息数量：" + timers.size());
        // The entry is removed first, so a second call finds nothing and returns null; this holds
        // whether the second call comes from a reply or from the timer itself.
        ActiveTriggerTimer timer = timers.remove(msgId);
        SDKLogger.d("移除消息后的主动检测ping消息管理器中的消息数量===：" + timers.size());
        if (timer != null) {
            SDKLogger.d(String.format("id为：%s,的消息存在,停止定时器", msgId));
            messages.remove(msgId);
            IMPingMessage ping = timer.getPingMessage();
            timer.cancel();
            return ping;
        }
        return null;
    }


}
