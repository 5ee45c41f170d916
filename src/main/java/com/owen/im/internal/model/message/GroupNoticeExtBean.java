/*
 * Holds a group notice's extra payload, which is one nested object carrying the notice text and
 * its translated text. Both values can only be read through getters, because no setters or
 * constructors set them.
 */
package com.owen.im.internal.model.message;

/**
 * 群公告消息的附加数据
 */
public class GroupNoticeExtBean {
    private GroupNoticeExtInnerBean extra;

    public static class GroupNoticeExtInnerBean {
        private String content;
        private String translateContent;

        public String getContent() {
            return content;
        }

        public String getTranslateContent() {
            return translateContent;
        }
    }
}
