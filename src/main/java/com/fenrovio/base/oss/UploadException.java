/*
 * Unchecked upload error that carries a media error type string alongside the message, read back
 * through getMediaErrorType.
 */
package com.fenrovio.base.oss;

/**
 * 携带 mediaErrorType 的上传异常
 */
public class UploadException extends IllegalStateException {
    private final String mediaErrorType;

    public UploadException(String message, String mediaErrorType) {
        super(message);
        this.mediaErrorType = mediaErrorType;
    }

    public String getMediaErrorType() {
        return mediaErrorType;
    }
}
