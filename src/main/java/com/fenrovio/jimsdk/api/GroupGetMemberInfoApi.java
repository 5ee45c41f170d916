/*
 * Describes the request for one group member's info: chained setters fill groupId and userUid,
 * which the HTTP library sends as a JSON body to the path in ApiPath.groupGetMemberInfo.
 */
package com.fenrovio.jimsdk.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupGetMemberInfoApi implements IRequestApi, IRequestType {

    private String groupId;
    private String userUid;


    public GroupGetMemberInfoApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupGetMemberInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return ApiPath.groupGetMemberInfo;
    }
}
