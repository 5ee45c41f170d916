/*
 * Blocks or unblocks another user by sending both ids and a status flag as JSON to
 * Api.BLACKLIST_OPERATE.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class BlacklistOperateApi implements IRequestApi, IRequestType {
    @Override
    @NonNull
    public String getApi() {
        return Api.BLACKLIST_OPERATE;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * 拉黑用户userId
     */
    private String friendUserUid;
    /**
     * 1拉黑：0 取消
     */
    private String status="1";
    /**
     * 登录我的用户ID
     */
    private String userUid;

    public BlacklistOperateApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }


    /**
     * Maps the boolean to the string flag: true gives "1" and false gives "0". Without this call
     * the request blocks, because status starts as "1".
     */
    public BlacklistOperateApi setStatus(boolean isBlacklist) {
        this.status = isBlacklist ? "1" : "0";
        return this;
    }

    public BlacklistOperateApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
