/*
 * Sends one userGroupUser update as JSON. uguUgUuid and uguUserUid are sent together with userUid
 * to the update endpoint, each set through its own chained setter.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class SubsetUpdateContactApi implements IRequestApi, IRequestType {

    /**
     * userUid and uguUserUid are separate fields, so setting one never fills the other.
     */
    private String userUid;
    private String uguUgUuid;
    private String uguUserUid;

    public SubsetUpdateContactApi setUguUgUuid(String uguUgUuid) {
        this.uguUgUuid = uguUgUuid;
        return this;
    }

    public SubsetUpdateContactApi setUguUserUid(String uguUserUid) {
        this.uguUserUid = uguUserUid;
        return this;
    }

    public SubsetUpdateContactApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/userGroupUser/updateUserGroupUser";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
