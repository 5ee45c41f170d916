/*
 * Builds the request that removes members from a group and sends it as JSON to the kick endpoint.
 * The setters return this, so one chained expression can fill every field.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class GroupKickOutPersonApi implements IRequestApi, IRequestType {

    private String userUid;
    private String groupId;
    /**
     * A primitive, so it stays false when setDelMemberMsg is never called.
     */
    private boolean delMemberMsg;
    /**
     * Uids of the members to remove, passed through as the caller supplies them.
     */
    private List<String> groupMemberUidList;

    public GroupKickOutPersonApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupKickOutPersonApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupKickOutPersonApi setDelMemberMsg(boolean delMemberMsg) {
        this.delMemberMsg = delMemberMsg;
        return this;
    }

    public GroupKickOutPersonApi setGroupMemberUidList(List<String> groupMemberUidList) {
        this.groupMemberUidList = groupMemberUidList;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/kickGroupMember";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
