/*
 * Holds a sticker message: its id, name, image and thumbnail addresses, pixel and byte size, and
 * whether it came from a sticker set. getStickerUrl, getImageUrl and getUrl are three names for
 * the img field. isSavable is the negation of the set flag.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

public class MsgStickersContent extends MsgBaseContent {
    private String id;
    private String name;
    private boolean stickersSet;
    private String img;
    private String thumbImg;
    private int width;
    private int height;
    private long size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isStickersSet() {
        return stickersSet;
    }

    public void setStickersSet(boolean stickersSet) {
        this.stickersSet = stickersSet;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * All three return the same img value; none falls back to thumbImg when img is null.
     */
    public String getStickerUrl() {
        return img;
    }

    public String getImageUrl() {
        return img;
    }

    public String getUrl() {
        return img;
    }

    /**
     * A sticker from a set belongs to that set; only a single one can be saved to one's own.
     */
    public boolean isSavable() {
        // A new object has stickersSet false, so it counts as savable until the flag is set.
        return !stickersSet;
    }
}
