/*
 * Fetches the userGroup list for userUid as a JSON request to the select endpoint.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class SubsetListApi implements IRequestApi, IRequestType {

    private String userUid;
    /**
     * Boxed, so a missing sync time is null rather than 0.
     */
    private Long lastSyncTime;

    public SubsetListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public SubsetListApi setLastSyncTime(Long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/userGroup/selectUserGroup";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
