/*
 * Holds sticker metadata both as plain fields and as a mirrored StickersMessage protobuf. One
 * constructor builds the protobuf from field values, and the other parses bytes and copies the
 * parsed values into the fields. There are no setters, so fields and message are set once and stay
 * as built. from and obtain are thin factories over the two constructors.
 */
package com.owen.im.internal.model.message;

import com.google.protobuf.InvalidProtocolBufferException;
import com.owen.im.proto.message.StickersMessage;

/**
 * 表情消息内容
 */
public class StickersMsgContent extends MsgContent {
    private String id;
    private String name;
    private boolean stickersSet;
    private String img;
    private String thumbImg;
    private int height;
    private long size;
    private int width;
    private StickersMessage mStickersMessage;

    public StickersMsgContent(String id, String name, boolean stickersSet, String img, String thumbImg, int height, long size, int width) {
        this.id = id;
        this.name = name;
        this.stickersSet = stickersSet;
        this.img = img;
        this.thumbImg = thumbImg;
        this.height = height;
        this.size = size;
        this.width = width;
        // Null strings become "" only inside the protobuf. The fields keep null, so getName may
        // return null while getStickersMessage().getName() returns "".
        mStickersMessage = StickersMessage.newBuilder()
                .setId(id == null ? "" : id)
                .setName(name == null ? "" : name)
                .setStickersSet(stickersSet)
                .setImg(img == null ? "" : img)
                .setThumbImg(thumbImg == null ? "" : thumbImg)
                .setHeight(height)
                .setSize(size)
                .setWidth(width)
                .build();
    }

    /**
     * If parsing fails, the stack trace is printed, every field keeps its default (null, 0 or
     * false) and mStickersMessage stays null. getStickersMessage then returns null.
     */
    public StickersMsgContent(byte[] data) {
        try {
            mStickersMessage = StickersMessage.parseFrom(data);
            id = mStickersMessage.getId();
            name = mStickersMessage.getName();
            stickersSet = mStickersMessage.getStickersSet();
            img = mStickersMessage.getImg();
            thumbImg = mStickersMessage.getThumbImg();
            height = mStickersMessage.getHeight();
            size = mStickersMessage.getSize();
            width = mStickersMessage.getWidth();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public static StickersMsgContent from(byte[] data) {
        return new StickersMsgContent(data);
    }

    public static StickersMsgContent obtain(String id, String name, boolean stickersSet, String img, String thumbImg, int height, long size, int width) {
        return new StickersMsgContent(id, name, stickersSet, img, thumbImg, height, size, width);
    }

    public StickersMessage getStickersMessage() {
        return mStickersMessage;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isStickersSet() {
        return stickersSet;
    }

    public String getImg() {
        return img;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }
}
