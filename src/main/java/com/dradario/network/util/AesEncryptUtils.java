/*
 * Encrypts a UTF-8 string with AES in CBC mode under a key that deriveKey hashes from a constant.
 * Each call draws a fresh random 16-byte IV, so the same text encrypts differently every time.
 * encrypt puts the IV in front of the cipher bytes and Base64-encodes the whole without line
 * breaks. Any exception is logged and turned into null.
 */
package com.dradario.network.util;

import android.text.TextUtils;
import android.util.Base64;

import com.drasano.Logger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @desc: AES/CBC/PKCS5Padding 加密：随机16字节IV，返回 Base64 编码的（前16字节IV + 密文）
 */
public class AesEncryptUtils {

    /**
     * deriveKey hashes this into the AES key, so changing it changes the key for all later output.
     */
    private static final String SALT_DEFAULT = "<AES_KEY_SALT>";

    /**
     * 加密：随机16字节IV，返回 Base64 编码的（前16字节IV + 密文）
     */
    public static String encrypt(String plainText) {
        // Null and empty text both return null, so callers get null here as well as on failure.
        if (TextUtils.isEmpty(plainText)) {
            Logger.logWarnWithTag("AesEncryptUtils", "encrypt failed: plainText is empty");
            return null;
        }
        try {
            SecretKeySpec secretKey = new SecretKeySpec(deriveKey(), "AES");
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Layout example: 5 plaintext bytes pad to one 16-byte block, so the buffer is 16 IV
            // bytes plus 16 cipher bytes, 32 in all, before Base64.
            byte[] out = new byte[16 + encrypted.length];
            System.arraycopy(iv, 0, out, 0, 16);//将iv追加到头部
            System.arraycopy(encrypted, 0, out, 16, encrypted.length);//将加密后的数据追加到 iv 后面
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.logErrorWithTag("AesEncryptUtils", "encrypt failed, e=" + e);
            return null;
        }
    }

    // 密钥 = SHA-256(盐值)
    public static byte[] deriveKey() throws NoSuchAlgorithmException {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        return sha256.digest(SALT_DEFAULT.getBytes(StandardCharsets.UTF_8));
    }

}
