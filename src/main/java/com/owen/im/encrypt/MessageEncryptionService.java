/*
 * Turns plaintext into a framed packet, and reverses the cipher step for incoming bodies. encrypt
 * reads all readable plaintext and encrypts it with a fresh IV. It then computes an HMAC over the
 * ciphertext, serializes the three parts with EncryptedMessageWrapper and frames them with
 * MessageProtocolHeader, whose magic is the key's first 8 bytes. decrypt takes only the serialized
 * wrapper bytes, not the frame, and checks shape and HMAC before it decrypts.
 */
package com.owen.im.encrypt;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import java.util.Objects;

public  class MessageEncryptionService {

    /**
     * 加密消息并包装为 ByteBuf
     * @param ctx      Netty ChannelHandlerContext，用于分配 ByteBuf
     * @param buf      原始明文 ByteBuf（readable bytes）
     * @param aesKey   AES 密钥
     * @return 封装好的加密消息 ByteBuf（包含 header、iv、hmac、ciphertext）
     * @throws Exception 加密过程中发生异常
     */
    public static ByteBuf encrypt(ChannelHandlerContext ctx, ByteBuf buf, byte[] aesKey) throws Exception {
        // A missing key releases the input before throwing, so the caller must not release it
        // again.
        if (aesKey == null) {
            releaseQuietly(buf);
            throw new IllegalStateException("AES密钥未准备好");
        }

        // This runs after the key check, so a null buffer with a null key still reports the key
        // error.
        if (buf == null) {
            throw new IllegalArgumentException("ByteBuf不能为空");
        }

         // On success the input buffer is only read: its readerIndex moves to the end and it is
         // not released here. Every failure inside this try releases it.
         try {
                // 1. 提取明文数据（不释放原始 buf，交由调用方管理）
                byte[] plainBytes = new byte[buf.readableBytes()];
                buf.readBytes(plainBytes);
                // 2. 生成 IV（初始化向量）
                byte[] iv = AesEncryptionManager.generateIv();
                // 3. AES 加密
                byte[] ciphertext = AesEncryptionManager.encrypt(
                        plainBytes,
                        aesKey,
                        iv
                );
                // 4. 生成 HMAC 验证码
                byte[] hmac = AesEncryptionManager.computeHmac(ciphertext, aesKey);
                // 5. 构造加密消息包装类
                EncryptedMessageWrapper wrapper = new EncryptedMessageWrapper(
                        ciphertext,
                        iv,
                        hmac
                );
                // 6. 序列化 wrapper 为 byte[]，便于封装进 header
                byte[] wrapperBytes = wrapper.serialize();

                // 7. 构造协议头（MessageProtocolHeader）
                byte[] magic = new byte[8];
                // A key shorter than 8 bytes makes this copy throw, and the catch below turns that
                // into the wrapped exception.
                System.arraycopy(aesKey, 0, magic, 0, 8); // 用 key 前8字节作为 magic
                MessageProtocolHeader header = MessageProtocolHeader.create(
                        magic,
                        wrapperBytes
                );
                // 8. 写入协议头和加密数据到 ByteBuf
                Objects.toString(header);
                // For an 8-byte magic the capacity is the exact frame size: 8 magic + 4 length =
                // 12, plus body and scramble. A 160-byte body with 37 scramble bytes needs 209.
                ByteBuf out = ctx.alloc().buffer(
                        header.getBodyLength()+12 + header.getScramble().length
                );
                header.writeTo(out);
                return out;
            } catch (Exception e) {
                // 加密失败时确保释放输入 buf
                releaseQuietly(buf);
                e.getMessage();
                // Every failure surfaces as a checked Exception with the original as its cause.
                throw new Exception("Failed to encrypt ByteBuf", e);
            }
        }


    // 解密消息

    public static ByteBuf decrypt(ByteBuf buf,byte[] aesKey) throws Exception {
        if (aesKey == null) {
            // As in encrypt, a missing key releases the input before throwing.
            releaseQuietly(buf);
            throw new IllegalStateException("AES密钥未准备好");
        }

        // Fewer than 12 readable bytes cannot hold the wrapper's three length fields. This path
        // throws without releasing the buffer.
        if (buf == null || buf.readableBytes() < 12) {
            throw new IllegalArgumentException("加密数据无效或长度不足");
        }
        try{
            //提取加密包装数据
            byte[] wrapperBytes = new byte[buf.readableBytes()];
            buf.readBytes(wrapperBytes);
            // 反序列化
            EncryptedMessageWrapper wrapper = EncryptedMessageWrapper.parse(wrapperBytes);
            // isValid runs before the HMAC check, so a wrong-size IV is rejected before any crypto
            // work.
            if (!wrapper.isValid()) {
                throw new SecurityException("加密消息包装格式无效");
            }
            // HMAC 验证
            boolean validHmac = AesEncryptionManager.verifyHmac(
                    wrapper.getCiphertext(),
                    aesKey,
                    wrapper.getHmac()
            );

            // Decryption happens only after the HMAC over the ciphertext matches.
            if (!validHmac) {
                throw new SecurityException("HMAC验证失败");
            }

            //AES 解密
            byte[] aesKeyBytes = aesKey;
            byte[] decryptedBytes = AesEncryptionManager.decrypt(
                    wrapper.getCiphertext(),
                    aesKeyBytes,
                    wrapper.getIv()
            );

            int actualLength = decryptedBytes.length;


            // wrappedBuffer shares the decrypted array rather than copying it. The input buffer
            // stays unreleased, with its readerIndex at the end.
            return Unpooled.wrappedBuffer(decryptedBytes, 0, actualLength);

        }catch (Exception e){
            e.getMessage();
            // The SecurityExceptions thrown above are caught here as well and reach the caller
            // wrapped in a generic Exception.
            throw new Exception("Failed to decrypt ByteBuf", e);
        }


    }



    // 辅助方法：安全释放 ByteBuf（仅在引用计数大于0时释放）
    public static void releaseQuietly(ByteBuf buf) {
        // The refCnt check skips buffers that are already freed, where release would otherwise
        // throw IllegalReferenceCountException.
        if (buf != null && buf.refCnt() > 0) {
            buf.release();
        }
    }
}
