/*
 * JSON request that asks whether a user holds one authority, with userUid and authorityType set
 * through chained setters. No response type is declared here.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 查询用户是否有某项权限（如 UPFILE）
 */
public class GetUserAuthorityApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.getUserAuthority;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;
    /**
     * A free-form String that this class passes through without checking its value.
     */
    private String authorityType;

    public GetUserAuthorityApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GetUserAuthorityApi setAuthorityType(String authorityType) {
        this.authorityType = authorityType;
        return this;
    }
}
