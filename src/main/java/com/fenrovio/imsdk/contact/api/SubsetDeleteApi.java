/*
 * Deletes the userGroup entry identified by ugUuid for userUid, sending both fields as JSON to the
 * delete endpoint. Fill it with the chained setters before passing it to the HTTP library.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class SubsetDeleteApi implements IRequestApi, IRequestType {

    private String ugUuid;
    private String userUid;

    public SubsetDeleteApi setUgUuid(String ugUuid) {
        this.ugUuid = ugUuid;
        return this;
    }

    public SubsetDeleteApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/userGroup/deleteUserGroup";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
