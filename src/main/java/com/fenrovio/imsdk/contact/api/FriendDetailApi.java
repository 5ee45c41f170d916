package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * JSON request for one friend's profile, answered with a ContactEntity. Code 44004 means the user
 * is not (or no longer) a friend.
 */
public class FriendDetailApi implements IRequestApi, IRequestType {

    private String userUid;
    private String friendUserUid;

    public FriendDetailApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public FriendDetailApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/friend/friendDetail";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
