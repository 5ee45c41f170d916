/*
 * Fetches one quick web app by its qaUuid. qaPwd is sent with it in the same JSON body, so the
 * server can check the password before it returns the entry.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 按 id 获取快捷应用（校验密码）
 */
public class QuickWebGetDetailApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.quickWebGetDetail;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String qaUuid;
    private String qaPwd;

    public QuickWebGetDetailApi setQaUuid(String qaUuid) {
        this.qaUuid = qaUuid;
        return this;
    }

    public QuickWebGetDetailApi setQaPwd(String qaPwd) {
        this.qaPwd = qaPwd;
        return this;
    }
}
