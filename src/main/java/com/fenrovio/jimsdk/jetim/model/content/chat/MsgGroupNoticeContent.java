/*
 * Holds a group notice message: its id, its text and a translation of that text, with extra getter
 * names for the two text fields.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

public class MsgGroupNoticeContent extends MsgBaseContent {
    private String noticeId;
    private String content;
    private String contentTranslate;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentTranslate() {
        return contentTranslate;
    }

    public void setContentTranslate(String contentTranslate) {
        this.contentTranslate = contentTranslate;
    }

    /**
     * Reads the same field as getContent; there is no separate extra value to set.
     */
    public String getExtra() {
        return content;
    }

    public String getTranslateContent() {
        return contentTranslate;
    }

    @Override
    public String getSummary() {
        // Null text becomes an empty string, so this never returns null.
        return content == null ? "" : content;
    }
}
