/*
 * Drives retries for one outgoing chat message. On each tick after the heartbeat timeout it either
 * drops the message because the client is closed, resends it while connected, or counts time spent
 * waiting offline. When retries or offline waiting run out, it reports onSendFailed and removes
 * the message from SendMessageTimeoutManager, whose removeMessage cancels this timer. After online
 * retries run out it also sends a ping, registered with ActiveTriggerPingManager, to check that
 * the connection still answers.
 */
package com.owen.im.internal.connect.core.manager.schedule;

import com.owen.im.internal.connect.InternalConfig;
import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.internal.connect.core.exception.SendErrorException;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.IMPingMessage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理消息发送超时重试，超过重试次数后清除该消息
 * 超过重试次数后发送心跳，发送异常时做断线重连
 */
public class MsgTimeoutTimer extends Timer {

    public IMMessage message;

    public ImClient client;

    public MsgTimeoutTask task;

    /**
     * 已经重试的次数
     */
    public int retryCount;
    /**
     * 最大重试次数（超过后结束该消息的发送）
     */
    public int maxRetryCount;

    /**
     * 离线等待次数（超过20次认为消息发送失败，清理队列）
     */
    public int offlineWaitCount;

    public MsgTimeoutTimer(ImClient client, IMMessage message) {
        super();
        this.client = client;
        this.message = message;

        task = new MsgTimeoutTask();
        InternalConfig config = this.client.getConfig();
        // With no config, ticks come every 3000 ms and three resends are allowed.
        int heartTime = config == null ? 3000 : config.getHeartbeatTimeout();
        maxRetryCount = config == null ? 3 : config.getReconnectAttempts();
        this.schedule(task, heartTime, heartTime);
    }

    @Override
    public void cancel() {

        if (task != null) {
            task.cancel();
            task = null;
        }

        super.cancel();
    }

    public IMMessage getMessage() {
        return message;
    }

    /**
     * 重新发送消息
     */
    public void resend() {

        // Called both by the tick and by SendMessageTimeoutManager.resendAll; it does not change
        // retryCount, so only ticks count toward the limit.
        SDKLogger.d(String.format("正在进行第 『%s』 次重发，发送内容：%s", retryCount, message));

        client.sendMessage(message, false);
    }

    public class MsgTimeoutTask extends TimerTask {

        private MsgTimeoutTask() {}

        @Override
        public void run() {

            // A closed client drops the message without calling onSendFailed.
            if (client.isClosed()) {

                /**
                 * 如果关闭了，就直接从消息队列里面移除消息即可
                 */
                if (client.getSendMessageTimeoutManager() != null) {
                    client.getSendMessageTimeoutManager().
                            removeMessage(message.getChatMessage().getMsgId());
                }

                return;
            }
            // Incremented on every tick unless the client is closed, online ticks included, so it
            // counts ticks since creation rather than only offline ones.
            offlineWaitCount += 1;
            if (client.isConnected()) {//在线状态

                retryCount += 1;
                // With maxRetryCount 3, ticks one to three resend, and the fourth tick, with
                // retryCount at 4, gives up.
                if (retryCount > maxRetryCount) {//超过重试次数
                    try {
                        if (client != null && client.getSendMessageListener() != null) {
                            client.getSendMessageListener().onSendFailed(message, new SendErrorException("Failed to send messages because sending times out."));
                        }
                        IMPingMessage pingMessage = client.createPingMessage();
                        IMMessage imMessage = IMMessage.newBuilder().
                                setDataType(IMMessage.DataType.IMPingMessage).
                                setPingMessage(pingMessage).
                                build();

                        // The original chat message is stored under the ping's id, and the ping is
                        // registered before it is sent so that a quick reply can find it.
                        client.getSendMessageTimeoutManager().getPingManager().addPingMessage(pingMessage, message);

                        //发送心跳包
                        client.sendMessage(imMessage, true);

                        //从消息队列中移除消息
                        client.getSendMessageTimeoutManager().
                                removeMessage(message.getChatMessage().getMsgId());

                    } catch (Exception e) {

                        //从消息队列中移除消息
                        client.getSendMessageTimeoutManager().
                                removeMessage(message.getChatMessage().getMsgId());
                        SDKLogger.d("发送超时管理器中超过发送次数，发送心跳并从消息管理器中移除消息异常,异常原因：" + e.toString());
                        SDKLogger.d("发送超时管理器中超过发送次数，发送心跳并从消息管理器中移除消息异常，准备重连。。。。。");
                        // Failing while giving up leads to the same setReconnect(false) call that
                        // ActiveTriggerTimer makes when a ping goes unanswered, after the message
                        // has already been dropped.
                        client.setReconnect(false);
                        retryCount = 0;
                    }
                } else {
                    resend();
                }
            } else {//离线状态

                //离线时等待重连，超过等待次数后判定发送失败
                if (offlineWaitCount > 20) {//认为发送失败，移除消息队列
                    // With a 3000 ms interval, the 21st tick, about 63 seconds after creation, is
                    // the first one that can fail the message while offline; earlier offline ticks
                    // only wait, and no ping is sent here.
                    SDKLogger.d("断线等待重连超过上限，判定消息发送失败, msgId=" + message.getChatMessage().getMsgId());
                    if (client.getSendMessageListener() != null) {
                        client.getSendMessageListener().
                                onSendFailed(message, new SendErrorException("Failed to send messages because the connection was not restored in time."));
                    }
                    //从消息队列中移除消息，不发送心跳
                    client.getSendMessageTimeoutManager().
                            removeMessage(message.getChatMessage().getMsgId());
                }
            }
        }
    }

}
