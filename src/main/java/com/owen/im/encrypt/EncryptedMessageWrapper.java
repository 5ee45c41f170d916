/*
 * Holds the three byte arrays of one encrypted message and converts them to and from a flat,
 * length-prefixed layout. serialize writes each part behind a 4-byte big-endian length. The static
 * parse reads the parts back in the same IV, HMAC, ciphertext order and rejects any length that
 * runs past the input. isValid is a separate shape check that parse does not call.
 */
package com.owen.im.encrypt;

/**
 * 加密消息包装类，封装AES加密后的密文、IV和消息认证码
 *
 * 功能：
 * - 提供加密数据的序列化/反序列化
 * - 支持内容合法性自检
 *
 * 数据结构：
 * [4字节 IV长度] + [IV] + [4字节 HMAC长度] + [HMAC] + [4字节 密文长度] + [密文]
 */
public class EncryptedMessageWrapper {

    public final byte[] ciphertext;

    public final byte[] iv;

    public final byte[] hmac;

    /**
     * Keeps the given arrays by reference, with no null or length checks; isValid runs those
     * checks on demand.
     */
    public EncryptedMessageWrapper(byte[] ciphertext, byte[] iv, byte[] hmac) {
        this.ciphertext = ciphertext;
        this.iv = iv;
        this.hmac = hmac;
    }

    //序列化

    public byte[] serialize() {
        // 计算总长度：IV+HMAC+密文及其各自长度字段
        int totalLength = 4 + iv.length   // 4字节 IV长度 + IV
                + 4 + hmac.length // 4字节 HMAC长度 + HMAC
                + 4 + ciphertext.length; // 4字节 密文长度 + 密文

        // With a 16-byte IV, a 32-byte HMAC and a 100-byte ciphertext, the buffer is
        // 4+16+4+32+4+100 = 160 bytes.
        byte[] result = new byte[totalLength];
        int offset = 0;

        // 写入IV长度和IV
        writeInt(result, offset, iv.length);
        offset += 4;
        System.arraycopy(iv, 0, result, offset, iv.length);
        offset += iv.length;

        // 写入HMAC长度和HMAC
        writeInt(result, offset, hmac.length);
        offset += 4;
        System.arraycopy(hmac, 0, result, offset, hmac.length);
        offset += hmac.length;

        // 写入密文长度和密文
        writeInt(result, offset, ciphertext.length);
        offset += 4;
        System.arraycopy(ciphertext, 0, result, offset, ciphertext.length);

        return result;
    }


    //反序列化
    public static EncryptedMessageWrapper parse(byte[] data) {
        // Twelve bytes is the minimum: three 4-byte length fields, each of which may be zero. Any
        // bytes after the ciphertext are ignored.
        if (data == null || data.length < 12) {
            throw new IllegalArgumentException("数据格式无效");
        }
        int offset = 0;

        // 读取IV长度
        int ivLength = readInt(data, offset);
        offset += 4;
        // Bounds are checked against the whole array: if the IV length field says 16 but only 10
        // bytes follow, this throws.
        if (offset + ivLength > data.length) {
            throw new IllegalArgumentException("IV数据不完整");
        }
        byte[] iv = new byte[ivLength];
        System.arraycopy(data, offset, iv, 0, ivLength);
        offset += ivLength;

        // 读取HMAC长度
        int hmacLength = readInt(data, offset);
        offset += 4;
        if (offset + hmacLength > data.length) {
            throw new IllegalArgumentException("HMAC数据不完整");
        }
        byte[] hmac = new byte[hmacLength];
        System.arraycopy(data, offset, hmac, 0, hmacLength);
        offset += hmacLength;

        // 读取密文长度
        int ciphertextLength = readInt(data, offset);
        offset += 4;
        if (offset + ciphertextLength > data.length) {
            throw new IllegalArgumentException("加密数据不完整");
        }
        byte[] ciphertext = new byte[ciphertextLength];
        System.arraycopy(data, offset, ciphertext, 0, ciphertextLength);

        // The result is not passed through isValid here; callers check it, as decrypt does.
        return new EncryptedMessageWrapper(ciphertext, iv, hmac);
    }

    /**
     * 将整型值写入指定字节数组的指定位置（高位在前）
     *
     * @param data  目标字节数组
     * @param offset 写入位置
     * @param value 整型值
     */
    public final void writeInt(byte[] data, int offset, int value) {
        // Big-endian order: the value 160 is written as 00 00 00 A0.
        data[offset] = (byte) ((value >> 24) & 0xFF);
        data[offset + 1] = (byte) ((value >> 16) & 0xFF);
        data[offset + 2] = (byte) ((value >> 8) & 0xFF);
        data[offset + 3] = (byte) (value & 0xFF);
    }

    /**
     * 从字节数组的指定位置读取整型值（高位在前）
     *
     * @param data  源字节数组
     * @param offset 读取位置
     * @return 整型值
     */
    public static int readInt(byte[] data, int offset) {
        // Each byte is masked with 0xFF before shifting, so a byte such as 0xA0 adds 160 rather
        // than a sign-extended negative value. 00 00 00 A0 reads back as 160.
        return ((data[offset] & 0xFF) << 24) |
                ((data[offset + 1] & 0xFF) << 16) |
                ((data[offset + 2] & 0xFF) << 8) |
                (data[offset + 3] & 0xFF);
    }

    /* ==== Getter 方法 ====  */

    /**
     * 获取密文
     *
     * @return 密文字节数组
     */
    public byte[] getCiphertext() {
        // Returns the stored array itself, so changes made through it alter this wrapper; the same
        // holds for getHmac and getIv.
        return ciphertext;
    }

    /**
     * 获取HMAC（消息认证码）
     *
     * @return HMAC字节数组
     */
    public byte[] getHmac() {
        return hmac;
    }

    /**
     * 获取IV（初始向量）
     *
     * @return IV字节数组
     */
    public byte[] getIv() {
        return iv;
    }

    /**
     * 验证加密数据包的完整性和合法性
     *
     * @return 如果数据有效返回true
     */
    public boolean isValid() {
        // The IV must be exactly 16 bytes. The ciphertext and HMAC only need to be non-null and
        // non-empty.
        return ciphertext != null && ciphertext.length > 0
                && iv != null && iv.length == 16
                && hmac != null && hmac.length > 0;
    }
}
