/*
 * JSON request for the getConfig path that has no request fields. No response type is declared
 * here, so callers choose how to read the returned data.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 获取系统配置（data 为加密字符串）
 */
public class GetConfigApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.getConfig;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
