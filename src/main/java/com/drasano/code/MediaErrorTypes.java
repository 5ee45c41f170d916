/*
 * Defines the two-character error type codes for media failures and the same three static helpers
 * as the initialization table: description lookup, validity check and numeric comparison. For
 * uploads, the tens digit (1 to 5) picks a storage backend, and the units digit separates
 * obtaining STS (0) from the upload itself (1). The 6x codes cover preview loading (60) and
 * preview decryption (61). The constants are declared out of numeric order; the digits, not their
 * position here, group them.
 */
package com.drasano.code;

/**
 * 媒体错误类型定义
 * 
 * 定义媒体上传与预览的错误类型代码
 */
public final class MediaErrorTypes {

    public static final String UPLOAD_MINIO_S3_STS = "20";

    public static final String UPLOAD_MINIO_S3_UPLOAD = "21";

    public static final String UPLOAD_MINIO_STS = "10";

    public static final String UPLOAD_MINIO_UPLOAD = "11";

    public static final String UPLOAD_QCLOUD_STS = "40";

    public static final String UPLOAD_QCLOUD_UPLOAD = "41";

    public static final String UPLOAD_HUAWEI_STS = "50";

    public static final String UPLOAD_HUAWEI_UPLOAD = "51";

    public static final String UPLOAD_ALI_STS = "30";

    public static final String UPLOAD_ALI_UPLOAD = "31";

    public static final String PREVIEW_NETWORK_FAIL = "60";
    
    public static final String PREVIEW_DECRYPT_FAIL = "61";


    /**
     * Empty code: isValidErrorType rejects it, and getErrorTypeDescription maps it to the default
     * text.
     */
    public static final String UNKNOWN = "";
    
    private MediaErrorTypes() {
        // 私有构造函数防止实例化
    }
    
    /**
     * 获取错误类型描述
     *
     * @param errorType 错误类型代码
     * @return 错误类型描述
     */
    public static String getErrorTypeDescription(String errorType) {
        // Null is answered first because a switch on a null String would throw.
        if (errorType == null) return "未知错误类型";
        // Each of the twelve codes has its own text; anything else, including UNKNOWN, falls to
        // the default.
        switch (errorType) {
            case UPLOAD_MINIO_STS:
                return "minio获取STS失败";

            case UPLOAD_MINIO_S3_STS:
                return "minioS3获取STS失败";

            case UPLOAD_MINIO_S3_UPLOAD:
                return "minioS3上传失败";

            case UPLOAD_MINIO_UPLOAD:
                return "minio上传失败";

            case UPLOAD_QCLOUD_STS:
                return "腾讯云获取STS失败";

            case UPLOAD_QCLOUD_UPLOAD:
                return "腾讯云上传失败";

            case UPLOAD_HUAWEI_STS:
                return "华为云获取STS失败";

            case UPLOAD_HUAWEI_UPLOAD:
                return "华为云上传失败";

            case UPLOAD_ALI_STS:
                return "阿里云获取STS失败";

            case UPLOAD_ALI_UPLOAD:
                return "阿里云上传失败";


            case PREVIEW_NETWORK_FAIL:
                return "预览网络加载失败";
                
            case PREVIEW_DECRYPT_FAIL:
                return "预览解密失败";

            default:
                return "未知错误类型";
        }
    }

    public static boolean isErrorCodeGreater(String errorCode, String msg) {
        try {
            // Uses the same rule as the initialization table: true when msg is UNKNOWN or
            // errorCode is numerically larger. ("41","40") is true and ("11","30") is false. Parse
            // failures, such as a null or empty errorCode with a non-empty msg, give false.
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
        // Accepts exactly the twelve codes above; null and UNKNOWN fail.
        return errorType != null && (errorType.equals(UPLOAD_MINIO_STS) ||
                errorType.equals(UPLOAD_MINIO_UPLOAD) ||
                errorType.equals(UPLOAD_MINIO_S3_STS) ||
                errorType.equals(UPLOAD_MINIO_S3_UPLOAD) ||
                errorType.equals(UPLOAD_ALI_STS) ||
                errorType.equals(UPLOAD_ALI_UPLOAD) ||
                errorType.equals(UPLOAD_QCLOUD_STS) ||
                errorType.equals(UPLOAD_QCLOUD_UPLOAD) ||
                errorType.equals(UPLOAD_HUAWEI_STS) ||
                errorType.equals(UPLOAD_HUAWEI_UPLOAD) ||
                errorType.equals(PREVIEW_NETWORK_FAIL) ||
                errorType.equals(PREVIEW_DECRYPT_FAIL));
    }
}
