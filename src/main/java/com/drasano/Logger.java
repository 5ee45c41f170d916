/*
 * Wraps android.util.Log in static one-line methods named by level. The *WithTag methods take any
 * tag. The logIm* methods fix the tag to 『IM』 and delegate to them. logDefault, logTrace, logAlert
 * and logFatal log under the tag "Logger". Each call goes straight to the system log with no
 * buffering here.
 */
package com.drasano;

import android.util.Log;

public class Logger {
    public static void logDefault(String content) {
        Log.i("Logger", content);
    }

    public static void logImInfo(String content) {
        logInfoWithTag("『IM』", content);
    }

    public static void logInfoWithTag(String tag, String content) {
        Log.i(tag, content);
    }

    public static void logImDebug(String content) {
        logDebugWithTag("『IM』", content);
    }

    public static void logDebugWithTag(String tag, String content) {
        Log.d(tag, content);
    }

    public static void logFatal(String content) {
        Log.wtf("Logger", content);
    }

    public static void logImWarn(String content) {
        logWarnWithTag("『IM』", content);
    }

    public static void logWarnWithTag(String tag, String content) {
        Log.w(tag, content);
    }

    public static void logImError(String content) {
        logErrorWithTag("『IM』", content);
    }

    public static void logErrorWithTag(String tag, String content) {
        Log.e(tag, content);
    }

    public static void logTrace(String content) {
        Log.v("Logger", content);
    }

    public static void logAlert(String content) {
        // Logs at warn level, as logWarnWithTag does, but under the fixed tag "Logger".
        Log.w("Logger", content);
    }

    public static void logImVerbose(String content) {
        logVerboseWithTag("『IM』", content);
    }

    public static void logVerboseWithTag(String tag, String content) {
        Log.v(tag, content);
    }
}
