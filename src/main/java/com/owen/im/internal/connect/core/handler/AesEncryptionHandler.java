/*
 * Decrypts inbound buffers and encrypts outbound buffers through MessageEncryptionService, using
 * the shared key stored on the channel. It only does so once the key_exchanged attribute is true;
 * before that, buffers pass through unchanged in both directions. AttributeKey.valueOf returns the
 * same key for the same name, so these attributes are the very values set by the key exchange
 * handler.
 */
package com.owen.im.internal.connect.core.handler;

import com.owen.im.encrypt.MessageEncryptionService;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageCodec;
import io.netty.util.AttributeKey;

import java.util.List;

public class AesEncryptionHandler extends MessageToMessageCodec<ByteBuf, ByteBuf> {
    public static final AttributeKey<byte[]> aesKeyAttribute = AttributeKey.valueOf("aes_key");
    public static final AttributeKey<Boolean> keyExchangedAttribute = AttributeKey.valueOf("key_exchanged");

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        byte[] sharedKey = ctx.channel().attr(aesKeyAttribute).get();
        Boolean keyExchanged = ctx.channel().attr(keyExchangedAttribute).get();

        if (sharedKey == null || keyExchanged == null || !keyExchanged) {
            // 如果密钥尚未交换完成，直接传递消息
            out.add(msg.retain());
            return;
        }

        try {
            ByteBuf decryptedMsg = MessageEncryptionService.decrypt(msg, sharedKey);
            out.add(decryptedMsg);
        } catch (Exception e) {
            // The original failure is kept as the cause, so handlers further on can still inspect
            // it.
            throw new Exception("Failed to decrypt message", e);
        }
    }
    @Override
    public void encode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        byte[] sharedKey = ctx.channel().attr(aesKeyAttribute).get();
        Boolean keyExchanged = ctx.channel().attr(keyExchangedAttribute).get();

        if (sharedKey == null || keyExchanged == null || !keyExchanged) {
            // 如果密钥尚未交换完成，直接传递消息
            out.add(msg.retain());
            return;
        }

        try {
            ByteBuf encryptedMsg = MessageEncryptionService.encrypt(ctx, msg, sharedKey);
            out.add(encryptedMsg);
        } catch (Exception e) {
            throw new Exception("Failed to encrypt message", e);
        }
    }
}
