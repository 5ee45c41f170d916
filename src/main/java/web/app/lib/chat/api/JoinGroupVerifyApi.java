/*
 * Builds the request that switches join-group verification for a group, posting groupId, status
 * and userUid as JSON.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class JoinGroupVerifyApi implements IRequestApi, IRequestType {
    private String groupId;
    private String status;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/group/joinGroupStatus";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public JoinGroupVerifyApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * Maps the boolean to the string status the request sends: true gives "1" and false gives "0",
     * so after this call status holds one of those two strings.
     */
    public JoinGroupVerifyApi setStatus(boolean enabled) {
        if (enabled) {
            this.status = "1";
            return this;
        }
        this.status = "0";
        return this;
    }

    public JoinGroupVerifyApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
