/*
 * Builds the delete request for one quick web app. The caller sets the entry's qaUuid and appType
 * through the chained setters, and both values are sent as a JSON body to the delete path.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 删除快捷应用
 */
public class QuickWebDeleteApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.quickWebDelete;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String qaUuid;
    private String appType;

    public QuickWebDeleteApi setQaUuid(String qaUuid) {
        this.qaUuid = qaUuid;
        return this;
    }

    public QuickWebDeleteApi setAppType(String appType) {
        this.appType = appType;
        return this;
    }
}
