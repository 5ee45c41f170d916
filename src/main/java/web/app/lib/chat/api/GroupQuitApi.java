/*
 * Builds the request for a user to leave a group, posting groupId and userUid as JSON to the quit
 * path; both setters return this so they can be chained.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupQuitApi implements IRequestApi, IRequestType {
    private String groupId;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/group/quitGroup";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public GroupQuitApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupQuitApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
