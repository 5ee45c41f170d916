/*
 * Describes the token refresh request: chained setters fill token and userUid, which are sent as
 * JSON to ApiPath.refreshToken, the v2 auto-token path, not to refreshIMToken.
 */
package com.fenrovio.jimsdk.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class RefreshTokenApi implements IRequestApi, IRequestType {

    private String token;
    private String userUid;

    public RefreshTokenApi setToken(String token) {
        this.token = token;
        return this;
    }
    public RefreshTokenApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return ApiPath.refreshToken;
    }
}
