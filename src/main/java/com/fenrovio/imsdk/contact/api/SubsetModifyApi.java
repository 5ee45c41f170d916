/*
 * Updates an existing userGroup entry, identified by ugUuid, with a new ugName and ugOrder. All
 * four fields go as one JSON body to the update endpoint.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class SubsetModifyApi implements IRequestApi, IRequestType {

    private String ugName;
    /**
     * Boxed Long, so it stays null rather than 0 when setUgOrder is not called.
     */
    private Long ugOrder;
    private String ugUuid;
    private String userUid;

    public SubsetModifyApi setUgName(String ugName) {
        this.ugName = ugName;
        return this;
    }

    public SubsetModifyApi setUgOrder(Long ugOrder) {
        this.ugOrder = ugOrder;
        return this;
    }

    public SubsetModifyApi setUgUuid(String ugUuid) {
        this.ugUuid = ugUuid;
        return this;
    }

    public SubsetModifyApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/userGroup/updateUserGroup";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
