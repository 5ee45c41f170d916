/*
 * Builds the pipeline for each new channel with fresh handler instances, so per-channel state such
 * as the key exchange timer is never shared. Inbound bytes pass through key exchange, frame
 * splitting, AES decryption, varint framing and protobuf decoding into IMMessage. The result then
 * reaches the auth, heartbeat and TCPReadHandler handlers in that order. Outbound messages run in
 * reverse through the outbound handlers: protobuf encoding, a varint length prefix, then AES
 * encryption. The inbound-only key exchange and frame handlers are skipped on the way out.
 */
package com.owen.im.internal.connect.core.handler;

import com.owen.im.internal.connect.core.client.ImClient;
import com.owen.im.proto.message.IMMessage;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

public class TCPChannelInitializerHandler extends ChannelInitializer<Channel> {
    public ImClient imClient;

    public TCPChannelInitializerHandler(ImClient client) {
        this.imClient = client;
    }

    @Override
    public void initChannel(Channel ch) {
        ChannelPipeline pipeline = ch.pipeline();
        //第一步ECDH密钥交换，交换完成后才会执行AES解析和加密操作
        pipeline.addLast(ECDHKeyExchangeHandler.class.getSimpleName(), new ECDHKeyExchangeHandler(imClient));
        //第二步解析AES加密帧
        pipeline.addLast(AesEncryptedFrameHandler.class.getSimpleName(), new AesEncryptedFrameHandler());
        //第三步AES解密和加密
        pipeline.addLast(AesEncryptionHandler.class.getSimpleName(), new AesEncryptionHandler());
        //第四步解析Protobuf协议
        pipeline.addLast(ProtobufVarint32FrameDecoder.class.getSimpleName(), new ProtobufVarint32FrameDecoder());
        // The default instance serves as the prototype, so every decoded inbound message is parsed
        // as IMMessage.
        pipeline.addLast(ProtobufDecoder.class.getSimpleName(), new ProtobufDecoder(IMMessage.getDefaultInstance()));
        // Outbound traffic runs from tail to head. The encoder added after this prepender
        // therefore serializes first, and the length prefix is added afterwards.
        pipeline.addLast(ProtobufVarint32LengthFieldPrepender.class.getSimpleName(), new ProtobufVarint32LengthFieldPrepender());
        pipeline.addLast(ProtobufEncoder.class.getSimpleName(), new ProtobufEncoder());

        // 握手认证的handler
        pipeline.addLast(LoginAuthRespHandler.class.getSimpleName(), new LoginAuthRespHandler(imClient));
        // 心跳的handler
        pipeline.addLast(HeartbeatRespHandler.class.getSimpleName(), new HeartbeatRespHandler(imClient));
        // 数据业务处理的handler
        pipeline.addLast(TCPReadHandler.class.getSimpleName(), new TCPReadHandler(imClient));
    }

}
