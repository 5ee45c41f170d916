/*
 * Holds an upload's outcome through setters. In AliUploader only objectKey is set, and it receives
 * the built object URL; url and fileSize keep their defaults.
 */
package com.fenrovio.base.oss.core;

public class UploadResult {
    public long fileSize;
    public String url;
    public String objectKey;
    public long getFileSize() {
        return fileSize;
    }

    public String getUrl() {
        return url;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }
}
