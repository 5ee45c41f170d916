/*
 * Each getInstance call wraps a UtilCode SPUtils for either the default or a named preferences
 * file. Every method forwards to it, filling in fixed defaults where the caller gives none.
 */
package com.blankj.utilcode.util;

/**
 * The app's key-value settings (its own class in UtilCode's package), kept in SharedPreferences through
 * UtilCode's SPUtils. {@link #ek} is the app's storage key: generated once at start, stored with {@link #puts}
 * and read back with {@link #getStrings}.
 */
public final class SPUtil {

    /**
     * Empty until the app assigns it; nothing in this class reads or writes it.
     */
    public static String ek = "";

    private static final String KEY_EK = "ek";

    private final SPUtils spUtils;

    private SPUtil(SPUtils spUtils) {
        this.spUtils = spUtils;
    }

    public static SPUtil getInstance() {
        return new SPUtil(SPUtils.getInstance());
    }

    public static SPUtil getInstance(String spName) {
        return new SPUtil(SPUtils.getInstance(spName));
    }

    /**
     * Returns the stored key, or "" when none was put.
     */
    public String getStrings() {
        return spUtils.getString(KEY_EK, "");
    }

    /**
     * Passes true so SPUtils writes with commit, which finishes before this returns, rather than
     * with apply.
     */
    public void puts(String value) {
        spUtils.put(KEY_EK, value, true);
    }

    public String getString(String key) {
        return spUtils.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return spUtils.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        spUtils.put(key, value);
    }

    /**
     * isCommit picks a synchronous commit over an asynchronous apply.
     */
    public void put(String key, String value, boolean isCommit) {
        spUtils.put(key, value, isCommit);
    }

    public void put(String key, int value) {
        spUtils.put(key, value);
    }

    public void put(String key, long value) {
        spUtils.put(key, value);
    }

    public void put(String key, boolean value) {
        spUtils.put(key, value);
    }

    public void put(String key, boolean value, boolean isCommit) {
        spUtils.put(key, value, isCommit);
    }

    public int getInt(String key, int defaultValue) {
        return spUtils.getInt(key, defaultValue);
    }

    /**
     * -1 stands for absent, so a stored -1 cannot be told apart from a missing key.
     */
    public long getLong(String key) {
        return spUtils.getLong(key, -1L);
    }

    public long getLong(String key, long defaultValue) {
        return spUtils.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return spUtils.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        spUtils.remove(key);
    }
}
