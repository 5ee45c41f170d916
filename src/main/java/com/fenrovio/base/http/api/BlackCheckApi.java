/*
 * Queries the block state between the user and another user by sending both ids as JSON to
 * Api.BLACK_CHECK. Chained setters fill the ids, and any id left unset stays null.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class BlackCheckApi implements IRequestApi, IRequestType {
    @Override
    @NonNull
    public String getApi() {
        return Api.BLACK_CHECK;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


    private String friendUserUid;
    private String userUid;


    public BlackCheckApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }

    public BlackCheckApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
