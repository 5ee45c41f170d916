/*
 * Decoding helpers for server-list bootstrap data. decodeIpv6Chunks rebuilds hex payloads spread
 * over sequence-numbered IPv6-style strings and turns them into text through hexToString.
 * buildServerListEntity takes the other path: Base64 text is decrypted with AES/ECB under a key
 * built from SHA-1 of the MD5 hex of the app id. The result is parsed as a protobuf
 * Nav.IMServerListResponseBody and copied into an IMServerListEntity. Decryption and parse
 * failures give null instead of an exception.
 */
package com.dradario.network.util;

import android.util.Base64;

import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.proto.Nav;
import com.drasano.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DecoderUtil {

    /**
     * AAAA 独立配置分块解码(ipv6转utf8)
     *
     * @param aaaaBlocks 列表（每元素为一个 IPv6 格式的 16 进制字符串，前两个字符为序号）
     * @return 按序号拼接并解码后的字符串
     */
    public static String decodeIpv6Chunks(List<String> aaaaBlocks) {
        List<DecoderUtil.Ipv6WithSequence> chunks = new ArrayList<>();
        // The first two characters of each block, with colons dropped, are read as a hex sequence
        // number. For example, "0a:6869" becomes seq 10 with payload "6869". A block shorter than
        // two characters, or one with a non-hex prefix, throws to the caller.
        for (String block : aaaaBlocks) {
            // 序号：前两个字符（去掉冒号后按 16 进制解析）
            int seq = Integer.parseInt(block.substring(0, 2).replace(":",""), 16);
            // 数据：其余部分去掉冒号
            String payload = block.substring(2).replace(":","");
            chunks.add(new Ipv6WithSequence(seq, payload));
        }
        // 按 seq 排序
        chunks.sort(Comparator.comparingInt(DecoderUtil.Ipv6WithSequence::getSequence));
        // 拼接成完整 payload 的16进制串
        StringBuilder hexData = new StringBuilder();
        // Chunks are joined in ascending sequence order, so arrival order does not matter. Equal
        // sequence numbers keep their input order because List.sort is stable.
        for (DecoderUtil.Ipv6WithSequence c : chunks) {
            hexData.append(c.getPayload());
        }
        // 16 进制串转 UTF-8 JSON 原文
        String allHex = hexData.toString();
        return hexToString(allHex);
    }

    /**
     * Maps each two-digit hex pair to a char of that value, and the first 00 pair ends the text.
     * For example, "4142000043" gives "AB". An odd trailing digit is padded with 0, so "414" gives
     * "A@". Non-hex digits throw NumberFormatException.
     */
    public static String hexToString(String hexStr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <hexStr.length(); i += 2) {
            // 遇到 0x00 字节即停止解析；奇数长度时末位补 0
            int code = Integer.parseInt(i + 1 < hexStr.length() ? hexStr.substring(i, i + 2) : hexStr.charAt(i) + "0", 16);
            if (code != 0) {
                sb.append((char) code);
            } else {
                break;
            }
        }
        return sb.toString();
    }

    // =========================== 独立配置的AAAA格式网络请求返回结构===========================
    public static class Ipv6WithSequence {
        /**
         * decodeIpv6Chunks sorts on this value; payload holds the colon-free hex text that follows
         * it.
         */
        public final int sequence;
        public final String payload;
        public Ipv6WithSequence(int sequence, String payload) {
            this.sequence = sequence;
            this.payload = payload;
        }
        public String getPayload() {
            return payload;
        }
        public int getSequence() {
            return sequence;
        }
    }



    /**
     * Returns null whenever decryptResponseBody does. serverTimestamp is taken from the local
     * clock when this runs, not from the response body.
     */
    public static IMServerListEntity buildServerListEntity(String tag, String appId, String cipherTextB64) {
         Nav.IMServerListResponseBody decryptResponseBody = decryptResponseBody(tag, appId, cipherTextB64);
         Logger.logInfoWithTag(tag,"decryptResponseBody is "+decryptResponseBody);
         if (decryptResponseBody == null) {
             return null;
         }
         IMServerListEntity entity = new IMServerListEntity();
         entity.setAppId(appId);
         entity.setCacheTtl(decryptResponseBody.getCacheTtl());
         //此处构造时间
         entity.setServerTimestamp(System.currentTimeMillis());
         List<IMServerListEntity.IMServerEndpoint> endpoints = new ArrayList<>();
         // Each protobuf endpoint is converted one-to-one in response order. The meta and fallback
         // setters are called only when the body has those fields.
         for (Nav.IMServerEndpoint endpoint : decryptResponseBody.getImEndpointsList()) {
             endpoints.add(new IMServerListEntity.IMServerEndpoint(endpoint));
         }
         entity.setImServers(endpoints);
         if (decryptResponseBody.hasMeta()) {
             entity.setNavigationMeta(new IMServerListEntity.NavigationMeta(decryptResponseBody.getMeta()));
         }
         if (decryptResponseBody.hasFallbackEndpoints()) {
             entity.setFallbackEndpoints(new IMServerListEntity.FallbackEndpoints(decryptResponseBody.getFallbackEndpoints()));
         }
         return entity;
     }



    /**
     * Mode 2 is Cipher.DECRYPT_MODE. sha1AesKey hashes the key string, so a string of any length
     * works. A wrong key or corrupted data usually shows up as BadPaddingException.
     */
    public static byte[] aesEcbDecrypt(byte[] data, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec aesKey = sha1AesKey(key);
        Cipher instance = Cipher.getInstance("AES/ECB/PKCS5Padding");
        instance.init(2, aesKey);
        return instance.doFinal(data);
    }

    /**
     * Base64 is decoded with DEFAULT flags, and the key string is the lowercase MD5 hex of appId.
     * Every exception is logged and returned as null, including invalid Base64, a null appId and
     * protobuf parse errors. Empty plaintext also returns null.
     */
    public static Nav.IMServerListResponseBody decryptResponseBody(String tag, String appId, String cipherTextB64) {
         try {
             byte[] plainBytes = aesEcbDecrypt(Base64.decode(cipherTextB64, 0), md5Hex(appId));
             if (plainBytes != null && plainBytes.length > 0) {
                 Nav.IMServerListResponseBody body = Nav.IMServerListResponseBody.parseFrom(plainBytes);
                 Logger.logInfoWithTag(tag,"decryptResponseBody success");
                 return body;
             }
             Logger.logWarnWithTag(tag,"decryptResponseBody failed: decryption failed");
             return null;
         } catch (Exception e) {
             Logger.logErrorWithTag(tag, "decryptResponseBody failed, e=" + e);
             return null;
         }
     }


    /**
     * Keeps the first 16 bytes of the 20-byte SHA-1 digest, which gives an AES-128 key.
     */
    public static SecretKeySpec sha1AesKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] bytes = key.getBytes("UTF-8");
        return new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(bytes), 16), "AES");
    }

    /**
     * Hashes the input bytes in the platform default charset. Bytes below 16 get a leading zero
     * (0x0f becomes "0f"), so the result is always 32 lowercase characters.
     */
    public static String md5Hex(String input) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            if ((digest[i] & 255) < 16) {
                StringBuilder paddedHex = new StringBuilder();
                paddedHex.append("0");
                paddedHex.append(Integer.toHexString(digest[i] & 255));
                sb.append(paddedHex.toString());
            } else {
                sb.append(Integer.toHexString(digest[i] & 255));
            }
        }
        return sb.toString();
    }

    /**
     * 返回 64 个字符的小写 16 进制字符串
     */
    public static String sha256Hex(String input) {
        // An empty string comes back only if SHA-256 is unavailable; otherwise each byte adds
        // exactly two hex digits.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


}
