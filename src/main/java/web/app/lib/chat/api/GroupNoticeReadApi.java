/*
 * Builds the request that marks a group notice as read for a user, sending groupId, noticeId and
 * userUid as a JSON body to the read path; each setter returns this so all three can be chained
 * before submitting.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupNoticeReadApi implements IRequestApi, IRequestType {
    private String groupId;
    private String noticeId;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/group/groupNoticeRead";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public GroupNoticeReadApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeReadApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }

    public GroupNoticeReadApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
