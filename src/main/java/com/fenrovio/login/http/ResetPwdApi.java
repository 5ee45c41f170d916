/*
 * Request object that sets a new password after a verification code, sent as JSON to the resetPwd
 * path. Chained setters fill every field, and instances are Serializable, so they can be passed
 * along as a serialized object before the request is sent.
 */
package com.fenrovio.login.http;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * desc : 重置密码,支持三种模式：手机、邮箱、用户名
 */
public class ResetPwdApi implements IRequestApi, IRequestType, Serializable {

    /**
     * 区域code
     */
    private String areaCode;
    /**
     * 用户名 或手机或邮箱
     */
    private String loginInfo;
    /**
     * 密码
     */
    private String userPw;

    /**
     * aes秘钥（服务端提供的公钥rsa加密后的字符串）
     */
    private String encryptKey;

    /**
     * 验证码
     */
    private String code;
    /**
     * Has no doc here; the sibling request classes document 1, 2 and 3 for this field, and it
     * stays 0 when unset.
     */
    private int loginType;
    /**
     * 短信验证码类型
     */
    private int type;

    public ResetPwdApi setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public ResetPwdApi setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
        return this;
    }


    public ResetPwdApi setUserPw(String userPw) {
        this.userPw = userPw;
        return this;
    }


    public ResetPwdApi setCode(String code) {
        this.code = code;
        return this;
    }

    public ResetPwdApi setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    /**
     * type keeps the int default of 0 if this is never called.
     */
    public ResetPwdApi setType(int type) {
        this.type = type;
        return this;
    }

    public ResetPwdApi setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    @NonNull
    @Override
    public String getApi() {
        return ApiPath.resetPwd;
    }

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

}
