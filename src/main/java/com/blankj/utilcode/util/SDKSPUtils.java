package com.blankj.utilcode.util;

/**
 * The IM SDK's own key-value settings (its own class in UtilCode's package): sync times and device ids,
 * kept in the SharedPreferences file "SDKSPUtils" through UtilCode's SPUtils. {@link #ek} is the app's
 * storage key, set at start from {@link SPUtil#ek}.
 */
public final class SDKSPUtils {

    public static String ek = "";

    private static final String SP_NAME = "SDKSPUtils";

    private final SPUtils spUtils;

    private SDKSPUtils() {
        this.spUtils = SPUtils.getInstance(SP_NAME);
    }

    public static SDKSPUtils getInstance() {
        return new SDKSPUtils();
    }

    public String getString(String key) {
        return spUtils.getString(key, "");
    }

    public long getLong(String key, long defaultValue) {
        return spUtils.getLong(key, defaultValue);
    }

    public void put(String key, String value) {
        spUtils.put(key, value);
    }

    public void put(String key, long value) {
        spUtils.put(key, value);
    }
}
