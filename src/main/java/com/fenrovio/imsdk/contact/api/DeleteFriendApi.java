/*
 * Friend deletion request for the EasyHttp library: the chained setters fill the user and the
 * friend, getApi gives the path, and the fields go as a JSON body.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * JSON request that ends the friendship with friendUserUid, on both sides.
 */
public class DeleteFriendApi implements IRequestApi, IRequestType {

    private String userUid;
    private String friendUserUid;

    public DeleteFriendApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public DeleteFriendApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/friend/deleteFriend";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
