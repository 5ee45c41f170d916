/*
 * Static logging facade that prefixes each message with the calling class, method and line. e,
 * ePush and i then send that message, together with the SDK version and connection port, to
 * LoganHelper's network log. The three methods have identical bodies.
 */
package com.owen.im.logger;

import com.drasano.LoganHelper;
import com.owen.im.OIM;

/**
 * SDK日志
 */
public class SDKLogger {
    /**
     * Passed as the fixed tag on every write. The caller location is prepended to the message text
     * instead.
     */
    private static final String TAG = "『IM-SDK』";

    /**
     * Private constructor: only the static methods are meant to be used.
     */
    private SDKLogger() {
    }

    /**
     * 调试日志（当前不输出）
     */
    public static void d(String msg) {
        generateTag();
    }

    /**
     * 错误日志
     */
    public static void e(String msg) {
        String tag = generateTag();
        // With no connection manager, the version is sent as an empty string and the port as -1.
        String token = OIM.getInstance().getConnectionManager() == null ? "" : OIM.getInstance().getSdkVersion();
        int port = OIM.getInstance().getConnectionManager() == null ? -1 : OIM.getInstance().getConnectionManager().getPort();
        LoganHelper.getInstance().logNetwork(TAG,token, port, tag + msg);
    }

    /**
     * 消息推送日志
     */
    public static void ePush(String msg) {
        String tag = generateTag();
        String token = OIM.getInstance().getConnectionManager() == null ? "" : OIM.getInstance().getSdkVersion();
        int port = OIM.getInstance().getConnectionManager() == null ? -1 : OIM.getInstance().getConnectionManager().getPort();
        LoganHelper.getInstance().logNetwork(TAG,token, port, tag + msg);
    }

    /**
     * 生成标签
     *
     * @return 标签
     */
    private static String generateTag() {
        // Index 0 is generateTag itself and index 1 is the public log method, so index 2 is the
        // code that called the logger. Adding another wrapper between them would shift this index.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = "%s.%s(Line:%d):  ";
        String callerClazzName = caller.getClassName();
        // Keeps only the simple class name: a.b.Foo becomes Foo. A name without a dot stays whole,
        // because lastIndexOf returns -1.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        // Example result: "Foo.bar(Line:42):  ", with two trailing spaces before the message.
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        return tag;
    }

    /**
     * 输出日志
     *
     * @param msg 日志
     */
    public static void i(String msg) {
        String tag = generateTag();
        String token = OIM.getInstance().getConnectionManager() == null ? "" : OIM.getInstance().getSdkVersion();
        int port = OIM.getInstance().getConnectionManager() == null ? -1 : OIM.getInstance().getConnectionManager().getPort();
        LoganHelper.getInstance().logNetwork(TAG,token, port, tag + msg);
    }

    /**
     * 测试用日志（当前不输出）
     *
     * @param msg 日志
     */
    public static void logCustomOnlyTest(String msg, String tag) {
    }

    private static void writeLog(String tag,String msg){
    }
}
