/*
 * Handles the server's answer to the auth handshake. Objects that are not IMMessage, and every
 * type other than IMAuthMessageAck, are forwarded; messages with a null data type are dropped. The
 * ack id is used to look up the pending IMAuthMessage in the client's auth manager, and acks with
 * unknown ids are ignored. The code then branches: 10000 is success, 40035 is an expired token,
 * 10005 asks for a reconnect, and any other code is reported as onDisconnect(3, reason).
 */
package com.owen.im.internal.connect.core.handler;

import com.hjq.gson.factory.GsonFactory;
import com.drasano.RecordHelper;
import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.IMAuthMessage;
import com.owen.im.proto.message.IMAuthMessageACK;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.IMPingMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class LoginAuthRespHandler extends ChannelInboundHandlerAdapter {

    public ImClient imClient;

    public LoginAuthRespHandler(ImClient client) {
        imClient = client;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (!(msg instanceof IMMessage)) {
            ctx.fireChannelRead(msg);
            return;
        }
        IMMessage message = (IMMessage) msg;
        if (null == message.getDataType()) {
            return;
        }
        IMMessage.DataType dataType = message.getDataType();
        if (dataType != IMMessage.DataType.IMAuthMessageAck) {
            ctx.fireChannelRead(msg);
            return;
        }
        String ackMsgId = message.getAuthMessageAck().getAckMsgId();
        // From here on the ack is consumed whether or not a pending auth message matches; nothing
        // is forwarded.
        IMAuthMessage imAuthMessage = imClient.getAuthMessageManager().getAuthMessage(ackMsgId);
        SDKLogger.i("收到服务端握手响应消息 time = " + System.currentTimeMillis() + " content authMessage = " + GsonFactory.getSingletonGson().toJson(imAuthMessage));
        if (null != imAuthMessage) {
            IMAuthMessageACK imAuthMessageAck = message.getAuthMessageAck();
            // 鉴权成功
            long authStatus = imAuthMessageAck.getCode();
            if (authStatus == 10000) {
                // The success steps run only if the client can build a ping. If createPingMessage
                // returns null, none of them run, including the resend and the status change.
                IMPingMessage pingMessage = imClient.createPingMessage();
                if (null != pingMessage) {
                    // Triggers the timeout manager's resendAll before the first ping goes out.
                    imClient.getSendMessageTimeoutManager().resendAll();
                    IMMessage imMessage = IMMessage.newBuilder().setDataType(IMMessage.DataType.IMPingMessage).setPingMessage(pingMessage).build();
                    // The logged interval falls back to 30000 ms when the client has no config.
                    SDKLogger.i("auth 认证通过，发送心跳消息，当前心跳间隔为：" + (imClient.getConfig() == null ? 30_000 : imClient.getConfig().getDelay()) + "ms\n");
                    imClient.sendMessage(imMessage, true);
                    imClient.stopHeartbeat();
                    imClient.setAuthenticated(false);
                    if (null != imClient.getConnectListener()) {
                        // Status 1 is reported to the listener only after the ping has been sent.
                        imClient.getConnectListener().onStatusChange(1);
                    }
                }
            }
            // 40035：token 失效
            else if (authStatus == 40035) {
                SDKLogger.e("auth认证失败，token失效，准备刷新token");
                if (null != imClient.getConnectListener()) {
                    // Reports code 401 with an empty reason. This branch does not close the
                    // channel itself.
                    imClient.getConnectListener().onDisconnect(401, "");
                }
            }
            // 10005：准备重连
            else if (authStatus == 10005) {
                SDKLogger.e(String.format("收到服务端错误信息，错误码：%s, 失败原因：%s，准备重连", imAuthMessageAck.getCode(), imAuthMessageAck.getMessage()));
                RecordHelper.getInstance().recordInfo(LoginAuthRespHandler.class.getSimpleName(), String.format("收到服务端错误信息，错误码：%s, 失败原因：%s", imAuthMessageAck.getCode(), imAuthMessageAck.getMessage()) + ", 当前连接: " + (null != imClient ? imClient.getServerAddress() : "null"));
                // This is the same call the key exchange handler makes when its handshake fails.
                imClient.setReconnect(false);
            }
            // 其他：鉴权失败
            else {
                SDKLogger.e(String.format("LoginAuthRespHandler，channelRead，收到服务端auth回执失败，status：%s，错误码：%s, 失败原因：%s，准备关闭连接", authStatus, imAuthMessageAck.getCode(), imAuthMessageAck.getMessage()));
                RecordHelper.getInstance().recordInfo(LoginAuthRespHandler.class.getSimpleName(), String.format("收到服务端错误信息，错误码：%s, 失败原因：%s", imAuthMessageAck.getCode(), imAuthMessageAck.getMessage()) + ", 当前连接: " + (null != imClient ? imClient.getServerAddress() : "null"));
                if (null != imClient.getConnectListener()) {
                    String reason = "";
                    // Only code 90018 carries a reason, built as the code, a colon and the server
                    // message, such as "90018:" followed by that text. Every other code passes an
                    // empty string.
                    if (authStatus == 90018) {
                        reason = authStatus + ":" + imAuthMessageAck.getMessage();
                    }
                    imClient.getConnectListener().onDisconnect(3, reason);
                }
            }
        }
    }
}
