package com.owen.im.internal.model.message;

/**
 * 群公告消息的附加数据
 */
public class GroupNoticeExtBean {
    private GroupNoticeExtInnerBean extra;

    public GroupNoticeExtInnerBean getExtra() {
        return extra;
    }

    public void setExtra(GroupNoticeExtInnerBean extra) {
        this.extra = extra;
    }

    public static class GroupNoticeExtInnerBean {
        private String content;
        private String translateContent;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTranslateContent() {
            return translateContent;
        }

        public void setTranslateContent(String translateContent) {
            this.translateContent = translateContent;
        }
    }
}
