/*
 * Both methods pass the runnable straight to ThreadUtils.runOnUiThread, so they behave the same.
 */
package com.fenrovio.jimsdk.jetim.utils;

import com.blankj.utilcode.util.ThreadUtils;

public class Utils {

    public static void runOnUiThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }
}
