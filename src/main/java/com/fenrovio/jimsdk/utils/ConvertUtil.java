/*
 * Null-tolerant conversions between byte arrays, strings and streams. Both string directions pass
 * their charset name through getSupportedCharset, so a blank or unsupported name falls back to
 * UTF-8. The no-charset variants pass an empty name and so always use UTF-8.
 */
package com.fenrovio.jimsdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ConvertUtil {
    public ConvertUtil() {
    }

    public static InputStream toInputStream(byte[] data) {
        // Returns null for both a null and an empty array, never an empty stream.
        return data != null && data.length > 0 ? new ByteArrayInputStream(data) : null;
    }



    public static String bytesToString(byte[] data) {
        return bytesToStringWithCharset(data, "");
    }

    public static String bytesToStringWithCharset(byte[] data, String charsetName) {
        if (data == null) {
            return null;
        } else {
            try {
                return new String(data, getSupportedCharset(charsetName));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Reached only if the checked name still fails at decode time; it then decodes
                // with the platform default charset.
                return new String(data);
            }
        }
    }

    public static String getSupportedCharset(String charsetName) {
        // Example: null, "" or "  " give "UTF-8", while a supported name such as "GBK" is returned
        // unchanged.
        return isBlank(charsetName) ? "UTF-8" : (Charset.isSupported(charsetName) ? charsetName : "UTF-8");
    }
    public static ByteArrayOutputStream readStreamToBuffer(InputStream in) {
        if (in == null) {
            return null;
        } else {
            ByteArrayOutputStream buffer;
            try {
                buffer = new ByteArrayOutputStream();
                byte[] tmp = new byte[8192];

                int len;
                // Copies in 8192-byte chunks until read returns -1. The finally block closes the
                // stream whether reading succeeds or fails, and an IOException discards any
                // partial data by returning null.
                while((len = in.read(tmp, 0, 8192)) != -1) {
                    buffer.write(tmp, 0, len);
                }
                return buffer;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    in.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
    }
    public static byte[] readStreamToBytes(InputStream in) {
        ByteArrayOutputStream buffer = readStreamToBuffer(in);
        // A null stream and a failed read both yield an empty array, so callers cannot tell them
        // apart from an empty stream.
        return buffer == null ? new byte[0] : buffer.toByteArray();
    }
    /**
     * True for null, for the empty string and for strings made only of whitespace characters.
     */
    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        } else {
            int length = text.length();

            for(int i = 0; i < length; ++i) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    return false;
                }
            }

            return true;
        }
    }
    public static byte[] stringToBytes(String source) {
        return stringToBytesWithCharset(source, "");
    }
    public static byte[] stringToBytesWithCharset(String source, String charsetName) {
        if (source == null) {
            return null;
        } else {
            try {
                return source.getBytes(getSupportedCharset(charsetName));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return source.getBytes();
            }
        }
    }
}
