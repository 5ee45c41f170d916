/*
 * Request object that confirms a login using a token, with no body fields besides that token.
 */
package com.fenrovio.login.http;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * desc : 认证码登录
 */
public class ConfirmLoginApi implements IRequestApi, IRequestType {

    //门户产生的token
    @HttpHeader
    private String token;

    public ConfirmLoginApi setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.confirmLogin;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
