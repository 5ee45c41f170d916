/*
 * Builds the request that sets a group's private-chat status, posting groupId, status and userUid
 * as JSON. status is an int passed through unchanged, so the allowed values are not enforced here;
 * setters chain by returning this.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupPrivateChatSetApi implements IRequestApi, IRequestType {
    private String groupId;
    private int status;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/group/groupPrivateChatStatus";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public GroupPrivateChatSetApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupPrivateChatSetApi setStatus(int status) {
        this.status = status;
        return this;
    }

    public GroupPrivateChatSetApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
