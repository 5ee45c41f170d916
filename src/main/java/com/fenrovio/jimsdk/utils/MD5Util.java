/*
 * Hashes bytes or UTF-8 strings with MD5 and renders the digest as hex through HexDump.
 */
package com.fenrovio.jimsdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * MD5算法 工具类
 *
 */
public class MD5Util {
    public static String md5Hex(byte[] bytes) {
        try {
            // Checked failures are rethrown as RuntimeException, so callers need no try block.
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            return HexDump.toHexString(messagedigest.digest(bytes));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String md5String(String value) {
        if (value != null) {
            // Null or whitespace-only input returns null; otherwise the untrimmed string is
            // hashed.
            if (value.trim().length() >= 1) {
                try {
                    return md5Hex(value.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        }

        return null;
    }
}
