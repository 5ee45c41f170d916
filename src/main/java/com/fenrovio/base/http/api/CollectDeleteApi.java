/*
 * Removes a favorite by sending the favorite id, message id and user id as JSON to
 * Api.collectDelete, with chained setters that return this.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 删除收藏
 */
public class CollectDeleteApi implements IRequestApi, IRequestType {
    @Override
    @NonNull
    public String getApi() {
        return Api.collectDelete;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * 收藏ID
     */
    private String collectId;
    /**
     * 消息ID
     */
    private String msgId;
    /**
     * 登录我的用户ID
     */
    private String userUid;

    /**
     * Uses the same three fields as CollectDetailApi, so one set of ids can build either request.
     */
    public CollectDeleteApi setCollectId(String collectId) {
        this.collectId = collectId;
        return this;
    }

    public CollectDeleteApi setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public CollectDeleteApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
