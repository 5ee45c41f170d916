/*
 * Describes a video message both as plain fields and as a VideoMessage protobuf. The protobuf is
 * rebuilt from the fields by build() after any change. There are three ways to construct it: from
 * explicit dimensions and network paths, from a local file that is probed for size, dimensions and
 * duration, or from received bytes. For a local video, the network paths are seeded with the local
 * paths until setNetPath swaps in the uploaded paths and rebuilds the message.
 */
package com.owen.im.internal.model.message;

import android.media.MediaMetadataRetriever;

import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.proto.message.VideoMessage;

import java.io.File;

/**
 * 视频消息内容：name 为视频网络路径（上传前为本地路径），cImg 为封面
 */
public class VideoMsgContent extends MsgContent {
    private int width;
    private int height;
    /**
     * Duration from METADATA_KEY_DURATION, which Android reports in milliseconds.
     */
    private long length;
    /**
     * Byte size. The five-argument constructor never sets it, so it stays 0 there.
     */
    private long size;
    /**
     * Set only by the local-file constructor and null otherwise.
     */
    private String localPath;
    private String localThumbPath;
    private String netPath;
    private String netThumbPath;
    private VideoMessage mVideoMessage;

    /**
     * size is not a parameter, so the built message carries a size of 0.
     */
    public VideoMsgContent(int width, int height, long length, String netPath, String netThumbPath) {
        this.width = width;
        this.height = height;
        this.length = length;
        this.netPath = netPath;
        this.netThumbPath = netThumbPath;
        build();
    }

    /**
     * 本地视频：尺寸和时长从文件读取，读不到时为 0
     */
    public VideoMsgContent(String localPath, String localThumbPath) {
        this.localPath = localPath;
        this.localThumbPath = localThumbPath;
        // File.length returns 0 for a missing file, so a bad path gives size 0 instead of an
        // error.
        this.size = localPath == null ? 0 : new File(localPath).length();
        // Any failure while reading metadata leaves width, height and length at 0. release is
        // always attempted, and its own exceptions are ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localPath);
            width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Parsed as an int and then widened. For example, "15300" gives a length of 15300.
            length = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Until upload, the protobuf carries the local paths in the name and cImg fields.
        this.netPath = localPath;
        this.netThumbPath = localThumbPath;
        build();
    }

    /**
     * On success the parsed message is kept as it is and localPath stays null. On failure the
     * numeric fields stay 0, the paths become "", and an empty message is built, so
     * getVideoMessage is not null either way.
     */
    public VideoMsgContent(byte[] data) {
        try {
            mVideoMessage = VideoMessage.parseFrom(data);
            width = mVideoMessage.getCWidth();
            height = mVideoMessage.getCHeight();
            length = mVideoMessage.getLength();
            size = mVideoMessage.getSize();
            netPath = mVideoMessage.getName();
            netThumbPath = mVideoMessage.getCImg();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            netPath = "";
            netThumbPath = "";
            build();
        }
    }

    /**
     * Null, non-numeric or out-of-int-range text gives 0. For example, "abc" returns 0.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Protobuf setters reject null, so null paths are written as "".
     */
    private void build() {
        mVideoMessage = VideoMessage.newBuilder()
                .setCWidth(width)
                .setCHeight(height)
                .setLength(length)
                .setSize(size)
                .setName(netPath == null ? "" : netPath)
                .setCImg(netThumbPath == null ? "" : netThumbPath)
                .build();
    }

    public static VideoMsgContent from(byte[] data) {
        return new VideoMsgContent(data);
    }

    public static VideoMsgContent obtain(int width, int height, long length, String netPath, String netThumbPath) {
        return new VideoMsgContent(width, height, length, netPath, netThumbPath);
    }

    public static VideoMsgContent obtain(String localPath, String localThumbPath) {
        return new VideoMsgContent(localPath, localThumbPath);
    }

    /**
     * Rebuilds so that getVideoMessage reflects the new paths. Dimensions, length and size are
     * kept.
     */
    public void setNetPath(String netPath, String netThumbPath) {
        this.netPath = netPath;
        this.netThumbPath = netThumbPath;
        build();
    }

    public VideoMessage getVideoMessage() {
        return mVideoMessage;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getLength() {
        return length;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbPath() {
        return localThumbPath;
    }

    public String getNetPath() {
        return netPath;
    }

    public String getNetThumbPath() {
        return netThumbPath;
    }
}
