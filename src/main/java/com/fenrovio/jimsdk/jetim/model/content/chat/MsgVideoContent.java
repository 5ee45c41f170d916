/*
 * Holds a video message: its pixel size, length in milliseconds, byte size and six path fields.
 * The paths cover the local file and thumbnail, filePath and thumbPath, and the network copy and
 * thumbnail. Every member is a plain accessor except getDuration, which turns the stored
 * milliseconds into whole seconds.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

public class MsgVideoContent extends MsgBaseContent {
    private int width;
    private int height;
    private long length;
    private long size;
    private String localPath;
    private String localThumbPath;
    private String filePath;
    private String thumbPath;
    private String netPath;
    private String netThumbPath;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Expects milliseconds, the unit getDuration divides by 1000 and the unit
     * MediaUtils.getVideoDuration returns.
     */
    public void setLength(long length) {
        this.length = length;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalThumbPath() {
        return localThumbPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public String getNetThumbPath() {
        return netThumbPath;
    }

    public void setNetThumbPath(String netThumbPath) {
        this.netThumbPath = netThumbPath;
    }

    /**
     * 时长（秒），length 为毫秒
     */
    public long getDuration() {
        // Integer division drops the remainder: a length of 65,900 gives 65, and anything under
        // 1,000 gives 0.
        return length / 1000;
    }
}
