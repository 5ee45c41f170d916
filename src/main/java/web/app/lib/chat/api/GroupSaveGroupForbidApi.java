/*
 * Builds the request for the group forbid-send-message endpoint, posting groupId, operationType
 * and userUid as JSON. operationType is an int forwarded as given with no checking here, and the
 * chained setters return this so one expression can build the whole request.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupSaveGroupForbidApi implements IRequestApi, IRequestType {
    private String groupId;
    private int operationType;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/group/groupForbidSendMsg";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public GroupSaveGroupForbidApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupSaveGroupForbidApi setOperationType(int operationType) {
        this.operationType = operationType;
        return this;
    }

    public GroupSaveGroupForbidApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
