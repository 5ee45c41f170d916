/*
 * Sends a group admin change for a list of members as JSON. A single class and endpoint serve the
 * change, and the int operationType is sent alongside the member uids.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class GroupSetOrRemoveManagerApi implements IRequestApi, IRequestType {

    private String userUid;
    private String groupId;
    private List<String> groupMemberUidList;
    /**
     * Defaults to 0 when setOperationType is not called.
     */
    private int operationType;

    public GroupSetOrRemoveManagerApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupSetOrRemoveManagerApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupSetOrRemoveManagerApi setGroupMemberUidList(List<String> groupMemberUidList) {
        this.groupMemberUidList = groupMemberUidList;
        return this;
    }

    public GroupSetOrRemoveManagerApi setOperationType(int operationType) {
        this.operationType = operationType;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/groupAdminMember";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
