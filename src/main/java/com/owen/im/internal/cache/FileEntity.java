/*
 * Snapshots a file's name, absolute path, size and modification time once, when it is constructed,
 * so later changes to the file on disk never show up in the getters.
 */
package com.owen.im.internal.cache;

import java.io.File;

/**
 * 缓存目录中的一个文件
 */
public class FileEntity {
    private final String name;
    private final String path;
    private final long size;
    private final long timestamp;

    /**
     * For a path that does not exist, File.length() and File.lastModified() both return 0, so a
     * missing file gives size 0 and timestamp 0 rather than an exception.
     */
    public FileEntity(File file) {
        this.name = file.getName();
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.timestamp = file.lastModified();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
