/*
 * Requests team home page data for one user, identified only by the userUid set on the request and
 * sent as a JSON body.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 团队首页信息
 */
public class TeamHomeInfoApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.teamHomeInfo;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;

    public TeamHomeInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
