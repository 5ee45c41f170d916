/*
 * Builds the request for applying to join a group. Callers chain the setters to fill the fields,
 * and the request library sends them as a JSON body to the path that getApi returns. Every setter
 * returns this, so one expression can build the whole request.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 申请加入群聊
 */
public class JoinGroupApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.joinGroup;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;
    private String groupId;
    private String inviteUserId;
    private String applyDesc;
    /**
     * adviceStatus and topStatus are primitive ints, so if their setters are never called they are
     * sent as 0.
     */
    private int adviceStatus;
    private int topStatus;

    public JoinGroupApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public JoinGroupApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public JoinGroupApi setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
        return this;
    }

    public JoinGroupApi setApplyDesc(String applyDesc) {
        this.applyDesc = applyDesc;
        return this;
    }

    public JoinGroupApi setAdviceStatus(int adviceStatus) {
        this.adviceStatus = adviceStatus;
        return this;
    }

    public JoinGroupApi setTopStatus(int topStatus) {
        this.topStatus = topStatus;
        return this;
    }
}
