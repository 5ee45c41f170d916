/*
 * Request that deletes one notice from a group: the group id, the notice id and a user uid are
 * sent as a JSON body to the delGroupNotice path. Each is filled by a chained setter and stays
 * null if skipped.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupNoticeDeleteApi implements IRequestApi, IRequestType {
    private String groupId;
    private String noticeId;
    private String userUid;

    public GroupNoticeDeleteApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeDeleteApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }

    public GroupNoticeDeleteApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/delGroupNotice";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
