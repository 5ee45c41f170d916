/*
 * Request that sends a group id, a list of target user uids and a user uid as a JSON body to the
 * deleteGroupMemberHistory path. Each setter returns this, so the calls can be chained in any
 * order before the request is sent.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.ArrayList;

public class GroupDeleteGroupMemberHistoryApi implements IRequestApi, IRequestType {
    private String groupId;
    private ArrayList<String> targetUidList;
    private String reason;
    private String userUid;

    public GroupDeleteGroupMemberHistoryApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so any later change to that list
     * is seen through this field.
     */
    public GroupDeleteGroupMemberHistoryApi setTargetUidList(ArrayList targetUidList) {
        this.targetUidList = targetUidList;
        return this;
    }

    public GroupDeleteGroupMemberHistoryApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/deleteGroupMemberHistory";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
