/*
 * Request that creates a group notice: setters fill the group id, two int flags (isSendMsg and
 * isTop), the notice text, a translated text and a user uid, and the HTTP library posts them as a
 * JSON body to createGroupNotice. The Response echoes the stored notice. Only its noticeId has a
 * getter; the other fields appear only in toString.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupNoticeCreateApi implements IRequestApi, IRequestType {
    private String groupId;
    /**
     * isSendMsg and isTop are ints that stay 0 unless their setters are called, so a request built
     * without them sends 0 for both.
     */
    private int isSendMsg;
    private int isTop;
    private String noticeContent;
    private String translateContent;
    private String userUid;

    public GroupNoticeCreateApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeCreateApi setIsSendMsg(int isSendMsg) {
        this.isSendMsg = isSendMsg;
        return this;
    }

    public GroupNoticeCreateApi setIsTop(int isTop) {
        this.isTop = isTop;
        return this;
    }

    public GroupNoticeCreateApi setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
        return this;
    }

    public GroupNoticeCreateApi setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
        return this;
    }

    public GroupNoticeCreateApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/createGroupNotice";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


    public static class Response {
        private String content;
        private String groupId;
        private String noticeCreateNickName;
        private String noticeId;
        /**
         * createTime is a long, unlike the string times in the other replies, and it defaults to 0
         * if the reply leaves it out.
         */
        private long createTime;
        private int status;
        private int topStatus;

        public String getNoticeId() {
            return noticeId;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "content='" + content + '\'' +
                    ", groupId='" + groupId + '\'' +
                    ", noticeCreateNickName='" + noticeCreateNickName + '\'' +
                    ", noticeId='" + noticeId + '\'' +
                    ", createTime=" + createTime +
                    ", status=" + status +
                    ", topStatus=" + topStatus +
                    '}';
        }
    }

}
