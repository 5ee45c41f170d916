/*
 * Creates a userGroup entry named ugName for userUid by sending both fields as JSON to the create
 * endpoint. The setters return this for chaining.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class SubsetAddApi implements IRequestApi, IRequestType {

    private String userUid;
    private String ugName;

    public SubsetAddApi setUgName(String ugName) {
        this.ugName = ugName;
        return this;
    }

    public SubsetAddApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/userGroup/createUserGroup";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
