/*
 * Describes a file message: its name, size, type, server path, local copy path and another path.
 * By overriding getFilePath and getLocalPath it feeds the base class's getOriginPath, which
 * returns the local file while that file exists and otherwise the server path. getSummary shows
 * the file name.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

public class MsgFileContent extends MsgBaseContent {
    private String name;
    private long size;
    private String type;
    private String filePath;
    private String localPath;
    private String netPath;
    private String noCacheName;

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The base class's getPath and getUrl call this, so they return the same server path.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public void setNoCacheName(String noCacheName) {
        this.noCacheName = noCacheName;
    }

    public String getFileName() {
        return name;
    }

    @Override
    public String getSummary() {
        // A null name yields an empty summary rather than null, so callers can print it directly.
        return name == null ? "" : name;
    }
}
