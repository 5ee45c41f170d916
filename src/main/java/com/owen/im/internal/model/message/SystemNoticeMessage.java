/*
 * Serializable holder for a notice's title, content, url and type, with no accessors.
 */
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
}
