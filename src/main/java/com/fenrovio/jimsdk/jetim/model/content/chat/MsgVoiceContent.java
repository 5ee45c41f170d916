/*
 * Holds a voice message: its length, its local, path and network locations, and read and playing
 * flags. getDuration returns length and getFilePath returns path, so both expose fields under
 * other names.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

public class MsgVoiceContent extends MsgBaseContent {
    private long length;
    private String localPath;
    private String path;
    private String netPath;
    private boolean read;
    private boolean playing;

    public void setLength(long length) {
        this.length = length;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * No unit conversion happens here, unlike the video content's getDuration, which divides by
     * 1000; callers get whatever unit setLength stored.
     */
    public long getDuration() {
        return length;
    }

    @Override
    public String getFilePath() {
        return path;
    }
}
