/*
 * Defines the two-character error type codes for initialization failures, grouped by tens digit
 * into 0x, 1x and 2x, along with three static helpers over them. The helpers are a code-to-text
 * lookup, a validity check that accepts exactly the nine listed codes, and a numeric comparison of
 * two codes. ErrorCodeManager uses the lookup and the check for the third part of a code.
 */
package com.drasano.code;

/**
 * 初始化错误类型定义
 * 
 * 定义初始化模块中各子目录的错误类型代码
 * 每个子目录可以有多种错误类型
 */
public final class InitializationErrorTypes {

    public static final String OSS_FAILURE = "00";

    public static final String OSS_NONEXISTENT_FAILURE = "01";

    public static final String OSS_VOID_FAILURE = "02";

    public static final String OSS_DECODE_FAILURE = "03";

    public static final String HTTP_FAILURE = "10";

    public static final String HTTP_DECODE_FAILURE = "11";

    public static final String TCP_FAILURE = "20";

    public static final String TCP_GET_SYSTEM_CONFIG_FAILURE_BY_CONNECT = "21";

    public static final String TCP_GET_SYSTEM_CONFIG_FAILURE_BY_API = "22";

    /**
     * The empty code: isValidErrorType rejects it, and getErrorTypeDescription answers it through
     * its default branch.
     */
    public static final String UNKNOWN = "";

    private InitializationErrorTypes() {
        // 私有构造函数防止实例化
    }
    
    /**
     * 获取错误类型描述
     *
     * @param errorType 错误类型代码
     * @return 错误类型描述
     */
    public static String getErrorTypeDescription(String errorType) {
        // A switch on a null String throws, so null is answered before the switch.
        if (errorType == null) return "未知错误类型";
        switch (errorType) {
            case OSS_FAILURE:
                return "OSS竞速失败";
            case OSS_NONEXISTENT_FAILURE:
                return "企业号不存在";
            // Several codes share one text: 10 and 11, 02 and 03, and 21 and 22.
            case HTTP_FAILURE:
            case HTTP_DECODE_FAILURE:
                return "短链接竞速失败";
            case TCP_FAILURE:
                return "长链接竞速失败";
            case OSS_VOID_FAILURE:
            case OSS_DECODE_FAILURE:
                return "OSS返回值解析失败";
            case TCP_GET_SYSTEM_CONFIG_FAILURE_BY_CONNECT:
            case TCP_GET_SYSTEM_CONFIG_FAILURE_BY_API:
                return "长链接获取系统配置接口失败";
            default:
                return "未知错误类型";
        }
    }

    public static boolean isErrorCodeGreater(String errorCode, String msg) {
        try {
            // Returns true when msg is UNKNOWN or when errorCode parses to a larger int than msg.
            // ("21","20") is true, ("03","10") is false and ("20","") is true. A null or
            // non-numeric value throws inside the try and yields false.
            if (UNKNOWN.equals(msg))
                return true;
            if (Integer.parseInt(errorCode) > Integer.parseInt(msg))
                return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 验证错误类型是否有效
     * 
     * @param errorType 错误类型代码
     * @return 是否有效
     */
    public static boolean isValidErrorType(String errorType) {
        // Only the nine constants above pass; null and UNKNOWN are rejected.
        return errorType != null && (errorType.equals(OSS_FAILURE) ||
                errorType.equals(OSS_NONEXISTENT_FAILURE) ||
                errorType.equals(OSS_VOID_FAILURE) ||
                errorType.equals(OSS_DECODE_FAILURE) ||
                errorType.equals(HTTP_FAILURE) ||
                errorType.equals(HTTP_DECODE_FAILURE) ||
                errorType.equals(TCP_FAILURE) ||
                errorType.equals(TCP_GET_SYSTEM_CONFIG_FAILURE_BY_CONNECT) ||
                errorType.equals(TCP_GET_SYSTEM_CONFIG_FAILURE_BY_API));
    }
}
