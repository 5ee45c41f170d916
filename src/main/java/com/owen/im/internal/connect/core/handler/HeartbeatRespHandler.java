/*
 * Consumes heartbeat replies. For each IMPongMessage it removes the matching ping, by msgId, from
 * the client's ping manager. Every other message type is forwarded down the pipeline.
 */
package com.owen.im.internal.connect.core.handler;

import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.IMPongMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class HeartbeatRespHandler extends ChannelInboundHandlerAdapter {
    public ImClient imClient;

    public HeartbeatRespHandler(ImClient client) {
        imClient = client;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        IMMessage message = (IMMessage) msg;
        // Messages with a null data type are dropped here and not forwarded.
        if (null == message || null == message.getDataType()) {
            return;
        }
        IMMessage.DataType dataType = message.getDataType();
        if (dataType == IMMessage.DataType.IMPongMessage) {
            SDKLogger.d("收到服务端心跳响应消息，message=" + message);
            IMPongMessage imMessageACK = message.getPongMessage();
            SDKLogger.d("收到服务端心跳响应消息，准备从主动监测心跳管理器中移除ping消息，message=" + message);
            // If the pong body, the client or the timeout manager is missing, the removal is
            // skipped. The pong is consumed in either case and never forwarded.
            if (null != imMessageACK&&null !=imClient && null != imClient.getSendMessageTimeoutManager()) {
                imClient.getSendMessageTimeoutManager().getPingManager().removePingMessage(imMessageACK.getMsgId());
            }
        } else {
            ctx.fireChannelRead(msg);
        }
    }
}
