/*
 * Builds and parses the plaintext frame carrying this side's ECDH public key. unwrap accepts a
 * frame only when its magic and body equal this class's constants, and returns an empty array for
 * every malformed frame.
 */
package com.owen.im.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 密钥交换报文（明文，连接建立后双方各发一次）：
 * [4字节 magic长度][magic] + [4字节 ExchangeBody长度][ExchangeBody] + [4字节 公钥长度][X.509 公钥]
 * 整数均为大端；magic 不超过 32 字节，ExchangeBody 不超过 64 字节。
 */
public class KeyExchangeWrapper {

    public static final byte[] MAGIC = "OIM-KEX".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] EXCHANGE_BODY = ("ECDH-" + ECDHKeyManager.CURVE).getBytes(StandardCharsets.US_ASCII);

    public static ByteBuf wrap(byte[] publicKey) {
        // 12 covers the three 4-byte length prefixes, so the buffer fits exactly: with a 91-byte
        // X.509 P-256 key, 12 + 7 + 14 + 91 = 124 bytes.
        ByteBuf buf = Unpooled.buffer(12 + MAGIC.length + EXCHANGE_BODY.length + publicKey.length);
        buf.writeInt(MAGIC.length);
        buf.writeBytes(MAGIC);
        buf.writeInt(EXCHANGE_BODY.length);
        buf.writeBytes(EXCHANGE_BODY);
        buf.writeInt(publicKey.length);
        buf.writeBytes(publicKey);
        return buf;
    }

    /**
     * 解析对端公钥；格式不符时返回空数组
     */
    public static byte[] unwrap(ByteBuf in) {
        try {
            byte[] magic = readBlock(in, 32);
            byte[] body = readBlock(in, 64);
            if (!Arrays.equals(magic, MAGIC) || !Arrays.equals(body, EXCHANGE_BODY)) {
                return new byte[0];
            }
            // readableBytes is taken before the key's prefix is read, so this cap exceeds the
            // possible length by 4 and only the buffer-end check can reject the block. Any bytes
            // after the key stay unread.
            byte[] publicKey = readBlock(in, in.readableBytes());
            return publicKey == null ? new byte[0] : publicKey;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static byte[] readBlock(ByteBuf in, int max) {
        if (in.readableBytes() < 4) {
            return null;
        }
        int length = in.readInt();
        // A null block fails the Arrays.equals checks in unwrap, which then returns an empty
        // array.
        if (length < 0 || length > max || in.readableBytes() < length) {
            return null;
        }
        byte[] block = new byte[length];
        in.readBytes(block);
        return block;
    }
}
