/*
 * Request for a single notice that sends the group id, the notice id and a user uid as a JSON body
 * to the groupNoticeOne path. It has no nested reply type, so the caller decides what the answer
 * is parsed into.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupNoticeGetInfoApi implements IRequestApi, IRequestType {
    private String groupId;
    private String noticeId;
    private String userUid;

    public GroupNoticeGetInfoApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeGetInfoApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }

    public GroupNoticeGetInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/groupNoticeOne";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

}
