/*
 * Sends a group ownership transfer as JSON. userUid, groupId and ownerUid are filled through
 * chained setters and sent to the transfer endpoint.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupTransferKingApi implements IRequestApi, IRequestType {

    private String userUid;
    private String groupId;
    /**
     * Kept separate from userUid, so the requesting uid and the uid named as owner travel as two
     * fields.
     */
    private String ownerUid;

    public GroupTransferKingApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupTransferKingApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupTransferKingApi setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/groupTransferOwner";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
