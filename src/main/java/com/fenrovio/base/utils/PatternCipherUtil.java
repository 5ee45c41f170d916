/*
 * Persists a lock pattern and two failure counters in a key-value store chosen by spName. The
 * pattern, a list of integers, is stored as a Gson JSON string and parsed back on read. The
 * counters are plain ints that read as 0 when absent. Callers must pass the same spName to every
 * call so that reads, saves and clears act on the same data.
 */
package com.fenrovio.base.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PatternCipherUtil {
    private static final String KEY_PATTERN_CIPHER = "patternCipher";

    private static final String KEY_PATTERN_CIPHER_ERROR_TIMES = "patternCipherErrorTimes";

    private static final String KEY_PWD_ERROR_TIMES = "pwdErrorTimes";

    public static void clearPatternCipher(String spName) {
        SPUtil.getInstance(spName).remove(KEY_PATTERN_CIPHER);
    }

    /**
     * Returns null when nothing is stored or the stored string is empty; a stored "[]" comes back
     * as an empty list, not null.
     */
    public static List<Integer> getPatternCipher(String spName) {
        String pwdStr = SPUtil.getInstance(spName).getString(KEY_PATTERN_CIPHER);
        if (TextUtils.isEmpty(pwdStr)) {
            return null;
        }
        return GsonUtils.getGson().fromJson(pwdStr, new TypeToken<List<Integer>>() {
        }.getType());
    }

    public static int getPatternCipherErrorTimes(String spName) {
        return SPUtil.getInstance(spName).getInt(KEY_PATTERN_CIPHER_ERROR_TIMES, 0);
    }

    public static int getPwdErrorTimes(String spName) {
        return SPUtil.getInstance(spName).getInt(KEY_PWD_ERROR_TIMES, 0);
    }

    /**
     * Unlike getPatternCipher, this treats an empty stored list the same as no pattern.
     */
    public static boolean hasPatternCipher(String spName) {
        String pwdStr = SPUtil.getInstance(spName).getString(KEY_PATTERN_CIPHER);
        if (TextUtils.isEmpty(pwdStr)) {
            return false;
        }

        List<Integer> pwd = GsonUtils.getGson().fromJson(pwdStr, new TypeToken<List<Integer>>() {
        }.getType());
        return pwd != null && !pwd.isEmpty();
    }

    /**
     * Removing the key instead of writing 0 still makes the getters report 0 through their default
     * value.
     */
    public static void clearPatternCipherErrorTimes(String spName) {
        SPUtil.getInstance(spName).remove(KEY_PATTERN_CIPHER_ERROR_TIMES);
    }

    public static void clearPwdErrorTimes(String spName) {
        SPUtil.getInstance(spName).remove(KEY_PWD_ERROR_TIMES);
    }

    /**
     * Saving overwrites any earlier pattern under the same key.
     */
    public static void savePatternCipher(String spName, List<Integer> pwd) {
        String pwdStr = GsonUtils.getGson().toJson(pwd);
        SPUtil.getInstance(spName).put(KEY_PATTERN_CIPHER, pwdStr, true);
    }

    /**
     * Read, add one, write back: with no stored value the first failure stores 1, the next 2.
     */
    public static void increasePatternCipherErrorTimes(String spName) {
        int n = SPUtil.getInstance(spName).getInt(KEY_PATTERN_CIPHER_ERROR_TIMES, 0);
        n = n + 1;
        SPUtil.getInstance(spName).put(KEY_PATTERN_CIPHER_ERROR_TIMES, n);
    }

    public static void increasePwdErrorTimes(String spName) {
        int n = SPUtil.getInstance(spName).getInt(KEY_PWD_ERROR_TIMES, 0);
        n = n + 1;
        SPUtil.getInstance(spName).put(KEY_PWD_ERROR_TIMES, n);
    }
}
