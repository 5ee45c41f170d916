/*
 * Describes a voice message as a path and a duration, mirrored into a VoiceMessage protobuf by
 * build(). One constructor takes a local file, reads its duration and uses the local path as the
 * path. The other parses received bytes. setNetPath later replaces the path and rebuilds, so the
 * protobuf always matches the fields.
 */
package com.owen.im.internal.model.message;

import android.media.MediaMetadataRetriever;

import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.proto.message.VoiceMessage;

/**
 * 语音消息内容：path 为网络路径（上传前为本地路径），length 为毫秒时长
 */
public class VoiceMsgContent extends MsgContent {
    private String localPath;
    private String path;
    private long length;
    private VoiceMessage mVoiceMessage;

    public VoiceMsgContent(String localPath) {
        this.localPath = localPath;
        // The path starts as the local path, so a message built before upload refers to the local
        // file.
        this.path = localPath;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric duration throws inside the try, and the general catch leaves length at
            // 0.
            length = duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        build();
    }

    /**
     * On success the parsed message is kept and localPath stays null. On failure an empty message
     * is built, so getVoiceMessage is not null.
     */
    public VoiceMsgContent(byte[] data) {
        try {
            mVoiceMessage = VoiceMessage.parseFrom(data);
            path = mVoiceMessage.getPath();
            length = mVoiceMessage.getLength();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            path = "";
            length = 0;
            build();
        }
    }

    private void build() {
        mVoiceMessage = VoiceMessage.newBuilder()
                .setPath(path == null ? "" : path)
                .setLength(length)
                .build();
    }

    public static VoiceMsgContent from(byte[] data) {
        return new VoiceMsgContent(data);
    }

    public static VoiceMsgContent obtain(String localPath) {
        return new VoiceMsgContent(localPath);
    }

    /**
     * localPath is left unchanged. Only the path and the protobuf are updated.
     */
    public void setNetPath(String netPath) {
        this.path = netPath;
        build();
    }

    public VoiceMessage getVoiceMessage() {
        return mVoiceMessage;
    }

    public String getPath() {
        return path;
    }

    public long getLength() {
        return length;
    }
}
