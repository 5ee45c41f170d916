/*
 * Request that sends a group id, a user uid and an int status as a JSON body to the isShowHistory
 * path. The setters return this, so they can be chained in any order before sending.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupNewMemberDisplayHistorySetApi implements IRequestApi, IRequestType {
    private String groupId;
    private String userUid;
    /**
     * An int, not a boolean, so the value sent is whatever the caller passes; it is 0 if setStatus
     * is never called.
     */
    private int status;

    public GroupNewMemberDisplayHistorySetApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNewMemberDisplayHistorySetApi setStatus(int status) {
        this.status = status;
        return this;
    }

    public GroupNewMemberDisplayHistorySetApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/isShowHistory";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
