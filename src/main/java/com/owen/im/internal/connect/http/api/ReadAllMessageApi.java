/*
 * Builds the JSON request for the readAllMessage path, keyed only by the user uid added through
 * the chaining setter.
 */
package com.owen.im.internal.connect.http.api;

import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;

/**
 * 全部会话标为已读
 */
public class ReadAllMessageApi extends RequestParams {

    public ReadAllMessageApi() {
        setPath("/biz/dialogs/readAllMessage");
        setParaType(ParamType.JSON);
    }

    public ReadAllMessageApi setUserUid(String userUid) {
        addParam("userUid", userUid);
        return this;
    }
}
