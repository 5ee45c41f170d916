package com.drasano;

public class Logger {
    public static void logDefault(String content) {
    }

    /**
     * Each logIm method sends its content with the fixed 『IM』 tag through the matching WithTag
     * method. Changing the tag here changes it for every IM log at that level.
     */
    public static void logImInfo(String content) {
        logInfoWithTag("『IM』", content);
    }

    public static void logInfoWithTag(String tag, String content) {
    }

    public static void logImDebug(String content) {
        logDebugWithTag("『IM』", content);
    }

    public static void logDebugWithTag(String tag, String content) {
    }

    public static void logFatal(String content) {
    }

    public static void logImWarn(String content) {
        logWarnWithTag("『IM』", content);
    }

    public static void logWarnWithTag(String tag, String content) {
    }

    public static void logImError(String content) {
        logErrorWithTag("『IM』", content);
    }

    public static void logErrorWithTag(String tag, String content) {
    }

    public static void logTrace(String content) {
    }

    public static void logAlert(String content) {
    }

    public static void logImVerbose(String content) {
        logVerboseWithTag("『IM』", content);
    }

    public static void logVerboseWithTag(String tag, String content) {
    }
}
