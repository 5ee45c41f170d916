/*
 * Holds an image message's pixel size, byte size and six path fields: the local file and
 * thumbnail, filePath and thumbPath, and the network copy and thumbnail. Every member is a plain
 * field accessor. Nothing here picks among the paths or checks that they agree, so each path a
 * reader needs must be set by the code that fills the message.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

public class MsgImageContent extends MsgBaseContent {
    /**
     * Primitive fields start at 0 and string paths at null; no default or derived value is
     * applied.
     */
    private int width;
    private int height;
    private long size;
    /**
     * Set independently of localPath; the class never derives a thumbnail path from a full-size
     * one.
     */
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

    public void setSize(long size) {
        this.size = size;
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

}
