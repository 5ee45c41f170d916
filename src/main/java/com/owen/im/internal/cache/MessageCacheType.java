/*
 * Names the three attachment-cache subdirectories; each value's string ends in a slash so it can
 * be appended directly to a parent path.
 */
package com.owen.im.internal.cache;

/**
 * 附件缓存的子目录：发送、接收、缩略图
 */
public enum MessageCacheType {
    TYPE_SEND("send/"),
    TYPE_RECEIVE("receive/"),
    TYPE_THUMB("thumb/");

    private final String type;

    MessageCacheType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
