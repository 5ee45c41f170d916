/*
 * Handles Netty idle events on the IM channel: when the channel has been idle for writing it sends
 * a ping through ImClient, and when it has been idle for reading it closes the channel. The events
 * come from an IdleStateHandler placed earlier in the pipeline, which also sets the idle timings.
 */
package com.owen.im.internal.connect.core.handler;

import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.logger.SDKLogger;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.IMPingMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 心跳：写空闲时发送ping，读空闲（长时间未收到任何消息）时关闭通道，由 TCPReadHandler 触发重连
 */
public class HeartbeatHandler extends ChannelInboundHandlerAdapter {

    /**
     * Supplies ping messages and the send path; the field is public and not final, so another
     * client can be assigned after construction.
     */
    public ImClient imClient;

    public HeartbeatHandler(ImClient client) {
        this.imClient = client;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Events that are not idle events continue down the pipeline; idle events stop here and
        // are never passed to later handlers.
        if (!(evt instanceof IdleStateEvent)) {
            super.userEventTriggered(ctx, evt);
            return;
        }
        IdleState state = ((IdleStateEvent) evt).state();
        // ALL_IDLE matches neither branch and is ignored.
        if (state == IdleState.WRITER_IDLE) {
            // A new ping is created for each writer-idle event and wrapped in an IMMessage whose
            // data type is IMPingMessage, so the envelope identifies the payload.
            IMPingMessage pingMessage = imClient.createPingMessage();
            SDKLogger.d("写空闲，发送心跳，msgId=" + pingMessage.getMsgId());
            imClient.sendMessage(IMMessage.newBuilder()
                    .setDataType(IMMessage.DataType.IMPingMessage)
                    .setPingMessage(pingMessage)
                    .build(), false);
        } else if (state == IdleState.READER_IDLE) {
            SDKLogger.e("读空闲超时，关闭连接准备重连");
            ctx.close();
        }
    }
}
