/*
 * Sends a friend request as a JSON body that carries two uids, userUid and friendUserUid. Both
 * setters return this, so the request can be built in a single chained expression.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 发送好友申请
 */
public class SendApplyApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.SEND_APPLY;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;
    private String friendUserUid;

    public SendApplyApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public SendApplyApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }
}
