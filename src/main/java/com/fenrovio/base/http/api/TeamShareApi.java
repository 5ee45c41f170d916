/*
 * Requests the share details of a specific team, chosen by the teamId set on the request and sent
 * as a JSON body.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 团队分享信息
 */
public class TeamShareApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.teamShare;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String teamId;

    public TeamShareApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }
}
