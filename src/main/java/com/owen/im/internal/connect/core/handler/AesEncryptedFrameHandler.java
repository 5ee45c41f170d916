/*
 * Splits the decrypted-stream bytes into frames once a shared key exists. The channel must carry a
 * 32-byte key; its first 8 bytes go to MessageProtocolHeader.decode as the magic. Each decoded
 * non-empty body is emitted as its own new buffer. The reader index is marked before every attempt
 * and reset when decode returns null or throws, so a partial frame stays in the cumulation until
 * more bytes arrive. IllegalArgumentException failures close the channel; other errors go on down
 * the pipeline.
 */
package com.owen.im.internal.connect.core.handler;

import com.owen.im.encrypt.MessageProtocolHeader;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.util.AttributeKey;

import java.util.List;

public class AesEncryptedFrameHandler extends ByteToMessageDecoder {
    public final String decoderName = "FrameDecoder";
    public static final AttributeKey<byte[]> aesKeyAttribute = AttributeKey.valueOf("aes_key");
    /**
     * Checks that an array is exactly one frame of this layout: a 4-byte big-endian length n (0 to
     * 32) and n bytes, then a length b (0 to 64) and b bytes, then a length m (up to 100 MiB) and
     * m bytes. For example, n=8, b=16, m=100 gives 4+8+4+16+4+100 = 136, so only a 136-byte array
     * passes. Any index past the end is caught and returns false.
     */
    public final boolean isCompleteFrame(byte[] frame) {
        // 基本长度检查
        if (frame.length < 12) {
            return false;
        }

        try {
            // 直接读取原始字节值
            int magic = ((frame[0] & 0xFF) << 24) |
                    ((frame[1] & 0xFF) << 16) |
                    ((frame[2] & 0xFF) << 8) |
                    (frame[3] & 0xFF);

            // 验证每个部分的合理性
            if (magic < 0 || magic > 32) {
                return false;
            }

            // 检查剩余长度
            if (frame.length < 4 + magic + 8) {  // ExchangeBody前
                return false;
            }

            // 检查ExchangeBody长度
            int bodyLength = ((frame[4 + magic] & 0xFF) << 24) |
                    ((frame[4 + magic + 1] & 0xFF) << 16) |
                    ((frame[4 + magic + 2] & 0xFF) << 8) |
                    (frame[4 + magic + 3] & 0xFF);

            if (bodyLength < 0 || bodyLength > 64) {
                return false;
            }

            // 检查完整长度
            int bodyStartPosition = 4 + magic + 4;
            if (frame.length < bodyStartPosition + bodyLength + 4) {
                return false;
            }

            // 检查主体长度
            int mainLength = ((frame[bodyStartPosition + bodyLength] & 0xFF) << 24) |
                    ((frame[bodyStartPosition + bodyLength + 1] & 0xFF) << 16) |
                    ((frame[bodyStartPosition + bodyLength + 2] & 0xFF) << 8) |
                    (frame[bodyStartPosition + bodyLength + 3] & 0xFF);

            if (mainLength < 0 || mainLength > 100 * 1024 * 1024) {
                return false;
            }

            // 最终验证：检查是否刚好是完整帧
            int expectedTotalLength = 4 + magic + 4 + bodyLength + 4 + mainLength;
            return expectedTotalLength == frame.length;

        } catch (Exception e) {
            return false;
        }
    }
    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        byte[] sharedKey=ctx.channel().attr( aesKeyAttribute).get();
        // The loop stops as soon as fewer than 12 bytes remain, instead of attempting another
        // decode.
        int length = 12;  // 至少需要12字节才能读一个完整帧
        int count=0;
        // The key must be exactly 32 bytes. This plain Exception is not an
        // IllegalArgumentException, so exceptionCaught passes it on rather than closing the
        // channel.
        if(null==sharedKey||sharedKey.length!=32){
            throw new Exception("aes length error");
        }
        byte[] magicBytes = new byte[8];
        System.arraycopy(sharedKey, 0, magicBytes, 0, 8);
        try {
            while (true) {
                in.markReaderIndex();  // 保存当前读指针
                MessageProtocolHeader frame = MessageProtocolHeader.decode(in, magicBytes);
                if (null==frame) {
                    in.resetReaderIndex();  // 重置到最后一个有效点
                    break;
                }
                byte[] body=frame.getBody();
                if (body == null || body.length == 0) {
                    // A frame with an empty body is still consumed from the input, but it adds
                    // nothing to out.
                    continue;
                }
                // 每次都创建新的ByteBuf来存储frame.getBody()
                ByteBuf frameContent = ctx.alloc().buffer(body.length);
                frameContent.writeBytes(body);
                out.add(frameContent);
                count++;
                if (in.readableBytes()<length){
                    break;
                }
            }
            if(count<=0){
                return;
            }
        } catch (Exception e) {
            // Rewinds to the mark set before the failing attempt, so the bytes of the bad frame
            // are not counted as read.
            in.resetReaderIndex();
            throw e;
        }
    }
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // ByteToMessageDecoder wraps errors thrown from decode in a DecoderException. The check on
        // getCause therefore catches an IllegalArgumentException raised during decoding as well as
        // one raised directly.
        if (cause instanceof IllegalArgumentException || cause.getCause() instanceof IllegalArgumentException) {
            ctx.close();
        } else {
            super.exceptionCaught(ctx, cause);
        }
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        super.handlerAdded(ctx);
    }
}
