/*
 * Request that changes a user's nickname within one group: the group id, the new nickname and a
 * user uid go as a JSON body to the groupNickName path. Nothing here trims or checks the name, so
 * an empty string is sent exactly as given.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupNickNameModifyApi implements IRequestApi, IRequestType {
    private String groupId;
    private String groupNickname;
    private String userUid;

    public GroupNickNameModifyApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNickNameModifyApi setGroupNickname(String groupNickname) {
        this.groupNickname = groupNickname;
        return this;
    }

    public GroupNickNameModifyApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/groupNickName";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
