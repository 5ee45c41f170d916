/*
 * Parameterless JSON request for the getEncryptKey path. With no fields, it carries no request
 * values of its own, and no response type is declared.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 获取加密公钥
 */
public class EncryptApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.getEncryptKey;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
