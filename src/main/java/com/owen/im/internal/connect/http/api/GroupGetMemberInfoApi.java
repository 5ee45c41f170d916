/*
 * Builds a JSON request that looks up one group member by group id and user uid; both setters add
 * a parameter and return the instance, so they chain after construction.
 */
package com.owen.im.internal.connect.http.api;

import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;

/**
 * 群成员信息
 */
public class GroupGetMemberInfoApi extends RequestParams {

    public GroupGetMemberInfoApi() {
        setPath("/biz/groupMember/getMemberByGidUid");
        setParaType(ParamType.JSON);
    }

    public GroupGetMemberInfoApi setUserUid(String userUid) {
        addParam("userUid", userUid);
        return this;
    }

    public GroupGetMemberInfoApi setGroupId(String groupId) {
        addParam("groupId", groupId);
        return this;
    }
}
