/*
 * Builds a translate request. content holds the text, to names the target language, channelCode
 * names the channel and userUid identifies the user, and all of them are sent as one JSON body.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 翻译文本
 */
public class TranslateToApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.translateTo;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;
    private String content;
    /**
     * to holds the target language code exactly as given; nothing here checks or maps it.
     */
    private String to;
    private String channelCode;
    private String tag;

    public TranslateToApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public TranslateToApi setContent(String content) {
        this.content = content;
        return this;
    }

    public TranslateToApi setTo(String to) {
        this.to = to;
        return this;
    }

    public TranslateToApi setChannelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }
}
