/*
 * Describes a JSON request for QR code content, filled through chained setters with content, an
 * int type and userUid. Its Response returns a content string and a long expireTime.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * 生成二维码内容（个人或群）
 */
public class CreateQrCodeApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.createQrCode;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * Unset fields stay null, or 0 for type.
     */
    private String content;
    private int type;
    private String userUid;

    public CreateQrCodeApi setContent(String content) {
        this.content = content;
        return this;
    }

    public CreateQrCodeApi setType(int type) {
        this.type = type;
        return this;
    }

    public CreateQrCodeApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public static class Response implements Serializable {
        private String content;
        private long expireTime;

        public String getContent() {
            return content;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }
}
