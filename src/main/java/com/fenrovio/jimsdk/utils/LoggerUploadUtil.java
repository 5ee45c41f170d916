/*
 * Gates throwable reporting behind a static flag that defaults to false, so reportThrowable
 * returns at once until setEnabled(true) is called.
 */
package com.fenrovio.jimsdk.utils;

import com.drasano.LoganHelper;

public class LoggerUploadUtil {

    public static boolean enabled;

    /**
     * 设置使能标志。
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * 上报异常。
     */
    public static void reportThrowable(Throwable throwable) {
        if (!enabled) {
            return;
        }

        LoganHelper.getInstance().logError("", "");
    }


}
