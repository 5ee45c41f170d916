/*
 * Request that renames a group: the chained setters fill the group id, the new name and a user
 * uid, and the HTTP library sends these fields as a JSON body to the groupName path. Any field
 * that is never set stays null.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupNameModifyApi implements IRequestApi, IRequestType {
    private String groupId;
    private String groupName;
    private String userUid;

    public GroupNameModifyApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNameModifyApi setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public GroupNameModifyApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/groupName";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
