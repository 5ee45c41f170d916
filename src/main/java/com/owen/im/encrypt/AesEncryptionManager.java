/*
 * Stateless helpers for one encrypted frame: a fresh IV per message, AES with that IV, and an HMAC
 * over the ciphertext, which the receiver checks with verifyHmac. The key length picks the AES
 * variant (16, 24 or 32 bytes), and ECDHKeyManager.deriveAesKey produces 32.
 */
package com.owen.im.encrypt;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 帧加密：AES-256/CBC/PKCS5Padding（16 字节随机 IV），HMAC-SHA256 覆盖密文，两者共用协商出的密钥。
 */
public class AesEncryptionManager {

    /**
     * Shared by all calls from any thread; SecureRandom instances support concurrent use.
     */
    private static final SecureRandom random = new SecureRandom();

    public static byte[] generateIv() {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        return iv;
    }

    public static byte[] encrypt(byte[] plain, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(plain);
    }

    public static byte[] decrypt(byte[] ciphertext, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // A wrong key or IV usually shows up here as a BadPaddingException, because the final
        // block's padding no longer checks out.
        return cipher.doFinal(ciphertext);
    }

    public static byte[] computeHmac(byte[] ciphertext, byte[] key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(ciphertext);
    }

    public static boolean verifyHmac(byte[] ciphertext, byte[] key, byte[] hmac) throws Exception {
        // isEqual compares without stopping at the first differing byte, and is false when the
        // lengths differ.
        return MessageDigest.isEqual(computeHmac(ciphertext, key), hmac);
    }
}
