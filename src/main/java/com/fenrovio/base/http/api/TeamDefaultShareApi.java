/*
 * Requests the share details of the default team for the user set through setUserUid. The request
 * is sent as JSON to the default-team share path.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 默认团队的分享信息
 */
public class TeamDefaultShareApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.defaultTeamShare;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;
    private String teamId;

    public TeamDefaultShareApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
