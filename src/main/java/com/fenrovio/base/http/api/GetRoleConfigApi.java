/*
 * JSON request for the getRoleConfig path that carries no fields. No response type is declared, so
 * parsing the reply is left to the caller.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 获取角色配置
 */
public class GetRoleConfigApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.getRoleConfig;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
