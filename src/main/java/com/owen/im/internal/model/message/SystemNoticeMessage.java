package com.owen.im.internal.model.message;

import java.io.Serializable;

/**
 * 系统通知消息（messageType 19），content 为其 JSON
 */
public class SystemNoticeMessage implements Serializable {
    private String title;
    private String content;
    private String url;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
