/*
 * Builds the edit request for an existing quick web app. qaUuid picks the entry, and the other
 * setters supply its new name, URL, password, password switch and picture, all sent together as
 * one JSON body.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 修改快捷应用
 */
public class QuickWebUpdateApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.quickWebUpdate;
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
     * qaPwdOpen is a primitive int, so an update that skips its setter still sends 0 for it rather
     * than leaving it out.
     */
    private int qaPwdOpen;
    private String qaAppPic;
    private String appType;

    public QuickWebUpdateApi setQaUuid(String qaUuid) {
        this.qaUuid = qaUuid;
        return this;
    }

    public QuickWebUpdateApi setQaName(String qaName) {
        this.qaName = qaName;
        return this;
    }

    public QuickWebUpdateApi setQaAppUrl(String qaAppUrl) {
        this.qaAppUrl = qaAppUrl;
        return this;
    }

    public QuickWebUpdateApi setQaPwd(String qaPwd) {
        this.qaPwd = qaPwd;
        return this;
    }

    public QuickWebUpdateApi setQaPwdOpen(int qaPwdOpen) {
        this.qaPwdOpen = qaPwdOpen;
        return this;
    }

    public QuickWebUpdateApi setQaAppPic(String qaAppPic) {
        this.qaAppPic = qaAppPic;
        return this;
    }
}
