/*
 * Builds the request that creates a quick web app entry. The setters fill the name, URL, password,
 * password switch and picture, and the library sends the fields as one JSON body to the create
 * path.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 新建快捷应用
 */
public class QuickWebCreateApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.quickWebCreate;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String qaUuid;
    private String qaName;
    private String qaAppUrl;
    private String qaPwd;
    /**
     * qaPwdOpen is a primitive int, so it is sent as 0 whenever setQaPwdOpen is not called.
     */
    private int qaPwdOpen;
    private String qaAppPic;
    private String appType;

    public QuickWebCreateApi setQaName(String qaName) {
        this.qaName = qaName;
        return this;
    }

    public QuickWebCreateApi setQaAppUrl(String qaAppUrl) {
        this.qaAppUrl = qaAppUrl;
        return this;
    }

    public QuickWebCreateApi setQaPwd(String qaPwd) {
        this.qaPwd = qaPwd;
        return this;
    }

    public QuickWebCreateApi setQaPwdOpen(int qaPwdOpen) {
        this.qaPwdOpen = qaPwdOpen;
        return this;
    }

    public QuickWebCreateApi setQaAppPic(String qaAppPic) {
        this.qaAppPic = qaAppPic;
        return this;
    }
}
