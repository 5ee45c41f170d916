/*
 * Thin wrappers over javax.crypto. doCipher builds a key and a Cipher from the given algorithm,
 * transformation and optional IV, then runs one encrypt or decrypt pass. aesEncrypt fixes the
 * algorithm to AES, and aesEncryptToHex and encryptToLowerHex render the result as hex text
 * through toHexString.
 */
package com.fenrovio.base.oss.minio;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    /**
     * Encrypts the string's default-charset bytes, then lowercases the uppercase hex that
     * aesEncryptToHex returns.
     */
    public static String encryptToLowerHex(String params) {
        String results = aesEncryptToHex(params.getBytes(), "".getBytes(), "", "".getBytes());
        return results.toLowerCase();
    }

    public static byte[] aesEncrypt(byte[] data, byte[] keyData, String transformation, byte[] ivData) {
        return doCipher(data, keyData, "AES", transformation, ivData, true);
    }
    public static String aesEncryptToHex(byte[] data, byte[] keyData, String transformation, byte[] ivData) {
        return toHexString(aesEncrypt(data, keyData, transformation, ivData), true);
    }

    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static final char[] HEX_CHAR = {};

    /**
     * Each byte becomes two characters, high nibble first, so 0x3C gives "3C" with the uppercase
     * table. Null or empty input yields an empty string.
     */
    public static String toHexString(byte[] data, boolean uppercase) {
        if (data == null) {
            return "";
        } else {
            char[] digits = uppercase ? hexDigits : HEX_CHAR;
            int len = data.length;
            if (len <= 0) {
                return "";
            } else {
                char[] buf = new char[len << 1];
                int i = 0;
                for (int j = 0; i < len; ++i) {
                    // Masking with 15 strips the sign extension of a negative byte: 0xF0 (-16)
                    // shifts to -1 and then masks to 15, giving 'F'.
                    buf[j++] = digits[(data[i] >> 4) & 15];
                    buf[j++] = digits[data[i] & 15];
                }
                return new String(buf);
            }
        }
    }

    /**
     * Returns null when the data or the key is null or empty. It also returns null when any crypto
     * step throws, because the exception is only printed and result stays null. Only DES keys go
     * through SecretKeyFactory with a DESKeySpec; every other algorithm wraps the raw key bytes in
     * a SecretKeySpec.
     */
    public static byte[] doCipher(byte[] data, byte[] keyData, String algorithm, String transformation, byte[] ivData, boolean isEncrypt) {
        Object result = null;
        if (data != null && data.length != 0 && keyData != null && keyData.length != 0) {
            try {
                SecretKey secretKey;
                if ("DES".equals(algorithm)) {
                    DESKeySpec keySpec = new DESKeySpec(keyData);
                    secretKey = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
                } else {
                    secretKey = new SecretKeySpec(keyData, algorithm);
                }

                Cipher cipher = Cipher.getInstance(transformation);
                if (ivData != null && ivData.length != 0) {
                    // 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE. An IV spec is
                    // passed only when IV bytes are present.
                    cipher.init(isEncrypt ? 1 : 2, secretKey, new IvParameterSpec(ivData));
                } else {
                    cipher.init(isEncrypt ? 1 : 2, secretKey);
                }

                result = cipher.doFinal(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return (byte[])result;
        } else {
            return null;
        }
    }
}
