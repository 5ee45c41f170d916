/*
 * Asks the server for a random team invite code. The class has no fields, so it supplies only the
 * path and the JSON body type.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 随机生成团队邀请码
 */
public class TeamInviteCodeRandomApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.teamInviteCodeRandom;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
