/*
 * Maps each attachment kind to a subdirectory name that ends in a slash; StorageUtil passes these
 * values to ExternalStorage to resolve directories and file paths.
 */
package com.owen.im.internal.cache.storage;

/**
 * 附件种类与其在存储根目录下的子目录
 */
public enum StorageType {
    TYPE_FILE("file/"),
    TYPE_IMAGE("image/"),
    TYPE_VIDEO("video/"),
    TYPE_VOICE("voice/");

    private final String storagePath;

    StorageType(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
