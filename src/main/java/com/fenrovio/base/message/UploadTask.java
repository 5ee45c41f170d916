/*
 * Holds one upload job: a file path, an int type, a tag and its message; the thumbnail path reuses
 * the type and message under a suffixed tag.
 */
package com.fenrovio.base.message;

import com.fenrovio.jimsdk.jetim.model.MessageModel;

public class UploadTask {
    public String path; // 文件路径
    public int type;
    public String tag; // 任务标签  -thumbnail 表示缩略图
    public MessageModel message;

    public UploadTask(String path, int type, String tag, MessageModel message) {
        this.path = path;
        this.type = type;
        this.tag = tag;
        this.message = message;
    }

    public MessageModel getMessage() {
        return message;
    }

    public String getPath() {
        return path;
    }

    /**
     * The path can be replaced after construction.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }
}
