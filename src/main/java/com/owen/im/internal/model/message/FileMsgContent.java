/*
 * Carries a file message's path, name, extension and size, together with the FileMessage protobuf
 * built from them. It also keeps a display name with its timestamp prefix removed. Three
 * constructors feed it: explicit values, a local path whose name and length are read from disk, or
 * received protobuf bytes. setNetPath later replaces only the protobuf's path, while the path
 * field keeps its earlier value.
 */
package com.owen.im.internal.model.message;

import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.proto.message.FileMessage;

import java.io.File;

public class FileMsgContent extends MsgContent {
    private String path;
    private String name;
    private String noCacheName;
    private String type;
    private long size;
    private FileMessage mFileMessage;

    /**
     * This constructor leaves type and noCacheName null. Only the protobuf receives the extension
     * derived from name.
     */
    public FileMsgContent(long size, String name, String path) {
        this.path = path;
        this.size = size;
        this.name = name;
        // Protobuf setters reject null, so path and name must be non-null here and in the other
        // builders below.
        mFileMessage = FileMessage.newBuilder()
                .setPath(path)
                .setName(name)
                .setType(FileUtil.getFileExtension(name))
                .setSize(size)
                .build();
    }

    /**
     * Size is read from disk, and File.length() returns 0 for a missing file. A bad path therefore
     * yields size 0 instead of an error.
     */
    public FileMsgContent(String path) {
        this.path = path;
        name = FileUtil.getFileName(path);
        // 文件名替换并设置 size
        noCacheName = MessageCacheUtil.removeTimestampPrefix(name);
        type = FileUtil.getFileExtension(name);
        File file = new File(path);
        size = file.length();

        mFileMessage = FileMessage.newBuilder()
                .setPath(path)
                .setName(name)
                .setType(FileUtil.getFileExtension(name))
                .setSize(size)
                .build();
    }

    /**
     * A parse failure is printed and leaves the strings null and size 0. noCacheName is derived
     * from the parsed name, not stored in the protobuf.
     */
    public FileMsgContent(byte[] data) {
        try {
            mFileMessage = FileMessage.parseFrom(data);
            path = mFileMessage.getPath();
            name = mFileMessage.getName();
            noCacheName = MessageCacheUtil.removeTimestampPrefix(name);
            type = mFileMessage.getType();
            size = mFileMessage.getSize();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public static FileMsgContent from(byte[] data) {
        return new FileMsgContent(data);
    }

    public static FileMsgContent obtain(long size, String name, String path) {
        return new FileMsgContent(size, name, path);
    }

    public static FileMsgContent obtain(String path) {
        return new FileMsgContent(path);
    }

    public FileMessage getFileMessage() {
        return mFileMessage;
    }

    public String getName() {
        return name;
    }

    public String getNoCacheName() {
        return noCacheName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    /**
     * Rebuilds the protobuf with the new path, keeping name and size and recomputing the type from
     * name. The path field and getPath() still return the earlier value.
     */
    public void setNetPath(String path) {
        mFileMessage = FileMessage.newBuilder()
                .setPath(path)
                .setName(name)
                .setType(FileUtil.getFileExtension(name))
                .setSize(size)
                .build();
    }

    public void setNoCacheName(String noCacheName) {
        this.noCacheName = noCacheName;
    }

    @Override
    public String toString() {
        return "FileMsgContent{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", noCacheName='" + noCacheName + '\'' +
                ", type='" + type + '\'' +
                ", size=" + size +
                ", mFileMessage=" + mFileMessage +
                '}';
    }
}
