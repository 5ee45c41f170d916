/*
 * Renders bytes as lowercase hex, two digits per byte, high nibble first; masking after the shift
 * turns byte -1 into ff, not a negative index.
 */
package com.fenrovio.jimsdk.utils;

public class HexDump {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
