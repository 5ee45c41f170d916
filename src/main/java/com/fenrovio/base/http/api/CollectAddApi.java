/*
 * Saves a chat message to favorites by sending the chat type, message id and user id as JSON to
 * Api.collectAdd.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 添加收藏
 */
public class CollectAddApi implements IRequestApi, IRequestType {
    @Override
    @NonNull
    public String getApi() {
        return Api.collectAdd;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * 1:单聊,2:群聊
     */
    private String chatType;
    /**
     * 消息ID
     */
    private String smsgId;
    /**
     * 用户ID
     */
    private String userUid;

    /**
     * chatType is a String, so callers pass "1" or "2" as text rather than as a number.
     */
    public CollectAddApi setChatType(String chatType) {
        this.chatType = chatType;
        return this;
    }

    public CollectAddApi setSmsgId(String smsgId) {
        this.smsgId = smsgId;
        return this;
    }

    public CollectAddApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
