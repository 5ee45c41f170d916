/*
 * Sends an unban appeal, made of a ban type and a code, as JSON to Api.applyUnban. The host comes
 * from SpManager each time a request is made, not from the library's default server. The cache
 * mode, cache time and client overrides only return the IRequestServer defaults.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.fenrovio.base.utils.SpManager;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.CacheMode;

import okhttp3.OkHttpClient;

/**
 * 申诉
 */
public class ApplyForceOfflineApi implements IRequestApi, IRequestType, IRequestServer {

    private int banType;
    private String code;

    @Override
    @NonNull
    public String getApi() {
        return Api.applyUnban;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public ApplyForceOfflineApi setBanType(int banType) {
        this.banType = banType;
        return this;
    }

    public ApplyForceOfflineApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    @NonNull
    public String getHost() {
        // Read on each call, so a base URL changed in SpManager takes effect for the next request.
        return SpManager.getInstance().getBaseUrl();
    }

    @Override
    @NonNull
    public CacheMode getCacheMode() {
        return IRequestServer.super.getCacheMode();
    }

    @Override
    public long getCacheTime() {
        return IRequestServer.super.getCacheTime();
    }

    @Override
    @NonNull
    public OkHttpClient getOkHttpClient() {
        return IRequestServer.super.getOkHttpClient();
    }
}
