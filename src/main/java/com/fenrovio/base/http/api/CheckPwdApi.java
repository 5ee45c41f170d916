/*
 * Asks the server to verify a user's password by sending the user id, password and encryption key
 * as JSON to Api.checkUserPassword. The values are set through chained setters that return this.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class CheckPwdApi implements IRequestApi, IRequestType {
    /**
     * 用户名称ID
     */
    private String userUid;
    /**
     * 密码
     */
    private String password;
    /**
     * 秘钥
     */
    private String encryptKey;

    @Override
    @NonNull
    public String getApi() {
        return Api.checkUserPassword;
    }


    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


    /**
     * None of the setters checks its argument.
     */
    public CheckPwdApi setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    public CheckPwdApi setPassword(String password) {
        this.password = password;
        return this;
    }

    public CheckPwdApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
