/*
 * Builds the scan-to-login request. Chained setters fill the device id, scanned key, step and user
 * id, which go as a JSON body to Api.authLogin.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 扫码登录接口
 */
public class AuthLoginApi implements IRequestApi, IRequestType {
    @Override
    @NonNull
    public String getApi() {
        return Api.authLogin;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String deviceUuid;
    private String ewmKey;
    /**
     * Defaults to 0 when setStep is never called; the caller decides its values.
     */
    private int step;
    private String userUid;

    public AuthLoginApi setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }

    public AuthLoginApi setEwmKey(String ewmKey) {
        this.ewmKey = ewmKey;
        return this;
    }

    public AuthLoginApi setStep(int step) {
        this.step = step;
        return this;
    }

    public AuthLoginApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
