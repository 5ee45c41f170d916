package com.fenrovio.jimsdk.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern URL_PATTERN = Pattern.compile("^(https?://)?([\\w-]+\\.)+[\\w-]+(:\\d+)?(/\\S*)?$", Pattern.CASE_INSENSITIVE);

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isUrl(String text) {
        return !isBlank(text) && URL_PATTERN.matcher(text.trim()).matches();
    }

    /**
     * A new random key for the local database, made once per install (BaseApplication).
     */
    public static String getDaoKey() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return HexDump.toHexString(bytes);
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexDump.toHexString(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hides a file name in an object key.
     */
    public static String encode(String text) {
        return md5(text);
    }

    /**
     * The extension of a path or name, without the dot; "" when it has none.
     */
    public static String getSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    /**
     * An object name for an upload: the hash of the name, keeping its extension.
     */
    public static String toObjectName(String name) {
        String suffix = getSuffix(name);
        return TextUtils.isEmpty(suffix) ? md5(name) : md5(name) + "." + suffix;
    }

    public static boolean matchesKeyword(String text, String keyword) {
        if (text == null || keyword == null) {
            return false;
        }
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /**
     * Like matchesKeyword, for names in another script, also ignoring spaces.
     */
    public static boolean matchesLocalizedKeyword(String text, String keyword) {
        if (text == null || keyword == null) {
            return false;
        }
        return matchesKeyword(text.replace(" ", ""), keyword.replace(" ", ""));
    }
}
