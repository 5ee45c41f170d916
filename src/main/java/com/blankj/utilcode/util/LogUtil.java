package com.blankj.utilcode.util;

/**
 * The project's tagged log helper (its own class in UtilCode's package); writes through UtilCode's LogUtils.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void aTag(String tag, Object... contents) {
        LogUtils.aTag(tag, contents);
    }

    public static void dTag(String tag, Object... contents) {
        LogUtils.dTag(tag, contents);
    }

    public static void eTag(String tag, Object... contents) {
        LogUtils.eTag(tag, contents);
    }

    public static void wTag(String tag, Object... contents) {
        LogUtils.wTag(tag, contents);
    }
}
