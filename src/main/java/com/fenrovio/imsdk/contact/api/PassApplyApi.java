/*
 * Sends a friend request verification as JSON. Fields are set through chained setters and read
 * back through getters. The class is Serializable, so a filled instance can be stored or passed on
 * as a Java object.
 */
package com.fenrovio.imsdk.contact.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

public class PassApplyApi implements IRequestApi, IRequestType ,Serializable {

    private String userUid;
    private String friendUserUid;
    private String friendUserName;
    /**
     * Starts at 1, so a request built without setFriendAddType still carries that value.
     */
    private int friendAddType = 1;

    /**
     * getApi and getBodyType are marked NonNull and return constants, so neither ever yields null.
     */
    @NonNull
    @Override
    public String getApi() {
        return "/biz/friend/friendReqVerify";
    }

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public int getFriendAddType() {
        return friendAddType;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public String getFriendUserUid() {
        return friendUserUid;
    }

    public String getUserUid() {
        return userUid;
    }

    public PassApplyApi setFriendAddType(int friendAddType) {
        this.friendAddType = friendAddType;
        return this;
    }

    public PassApplyApi setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
        return this;
    }

    public PassApplyApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }

    public PassApplyApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
