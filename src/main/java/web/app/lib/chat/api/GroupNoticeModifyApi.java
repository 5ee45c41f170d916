/*
 * Builds the request that updates an existing group notice: a caller fills the private fields
 * through chained setters, each returning this, and the HTTP library posts them as a JSON body to
 * the notice-update path. Response is a separate holder for the reply fields, and it exposes them
 * only through its toString.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupNoticeModifyApi implements IRequestApi, IRequestType {
    private String groupId;
    /**
     * isSendMsg and isTop are plain ints stored exactly as given; nothing here checks their range,
     * so the server decides which values it accepts.
     */
    private int isSendMsg;
    private int isTop;
    private String noticeContent;
    private String noticeId;
    private String translateContent;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/group/updateGroupNotice";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public static class Response {
        private String content;
        private long createTime;
        private String groupId;
        private String noticeCreateNickName;
        private String noticeId;
        private int status;
        private int topStatus;

        @Override
        public String toString() {
            // Concatenates every field into one string for logging or debugging; a null string
            // field prints as the text null inside the quotes, e.g. content never set gives
            // content='null'.
            return "Response{content='" + this.content + "', groupId='" + this.groupId + "', noticeCreateNickName='" + this.noticeCreateNickName + "', noticeId='" + this.noticeId + "', createTime=" + this.createTime + ", status=" + this.status + ", topStatus=" + this.topStatus + '}';
        }
    }

    public GroupNoticeModifyApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeModifyApi setIsSendMsg(int isSendMsg) {
        this.isSendMsg = isSendMsg;
        return this;
    }

    public GroupNoticeModifyApi setIsTop(int isTop) {
        this.isTop = isTop;
        return this;
    }

    public GroupNoticeModifyApi setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
        return this;
    }

    public GroupNoticeModifyApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }

    public GroupNoticeModifyApi setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
        return this;
    }

    public GroupNoticeModifyApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
