/*
 * Watches one ping for its reply. ActiveTriggerPingManager.addPingMessage creates it, and it fires
 * after the heartbeat timeout and then again at that interval. On each run it asks the manager
 * whether the ping id is still tracked. Removal, whether by a reply or by this task, cancels the
 * timer.
 */
package com.owen.im.internal.connect.core.manager.schedule;

import com.owen.im.internal.connect.InternalConfig;
import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.internal.connect.core.manager.ActiveTriggerPingManager;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.IMPingMessage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主动触发ping定时器
 */
public class ActiveTriggerTimer extends Timer {

    public IMPingMessage pingMessage;//ping 消息

    public ImClient client;

    public ActiveTriggerPingManager pingManager;//ping消息管理器

    public ActiveTriggerTask task;

    public ActiveTriggerTimer(ImClient client, ActiveTriggerPingManager pingManager, IMPingMessage pingMessage) {
        super();
        this.client = client;
        this.pingManager = pingManager;
        this.pingMessage = pingMessage;

        task = new ActiveTriggerTask();
        InternalConfig config = this.client.getConfig();
        // Both the delay and the period fall back to 3000 ms when the client has no config.
        int heartTime = config == null ? 3000 : config.getHeartbeatTimeout();

        this.schedule(task, heartTime, heartTime);
    }

    @Override
    public void cancel() {

        // The task is cancelled before the Timer so its thread stops, and setting it to null makes
        // a second cancel skip this step.
        if (task != null) {
            task.cancel();
            task = null;
        }

        super.cancel();
    }

    public IMPingMessage getPingMessage() {
        return pingMessage;
    }

    public class ActiveTriggerTask extends TimerTask {

        private ActiveTriggerTask() {}

        @Override
        public void run() {
            SDKLogger.d("主动发送的ping消息超时管理器,开始检测");
            String msgId = pingMessage.getMsgId();
            // A ping still tracked here means no reply removed it within the interval; removing it
            // afterwards also cancels this timer, so the check runs only once.
            if (pingManager.containsMsgId(msgId)) {
                SDKLogger.i("主动发送的ping消息超时管理器,检测结束，未收到ping消息回应，开始重连。。。pingId::::" + msgId);
                client.setReconnect(false);
                SDKLogger.i("主动发送的ping消息超时管理器,检测结束，未收到ping消息回应，开始重连，从主动检测ping消息管理器中移除消息");
                pingManager.removePingMessage(msgId);
            } else {
                SDKLogger.d("主动发送的ping消息超时管理器,检测结束，收到ping消息回应，无需重连。。。" + msgId);
            }

        }
    }
}
