/*
 * Request object that checks a verification code the user typed against an account identifier,
 * sent as JSON to the checkVerification path. The type field starts at 1 and no setter in this
 * class changes it, so every instance keeps that value. It is Serializable, so a filled instance
 * can be passed along as a serialized object.
 */
package com.fenrovio.login.http;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * 校验验证码
 *
 */
public class CheckVerificationApi implements IRequestApi, IRequestType, Serializable {
    /**
     * 区域code
     */
    private String areaCode;

    /**
     * 用户名 或手机或邮箱
     */
    private String loginInfo;

    /**
     * 验证码类型 1: 注册验证码 2: 忘记密码验证码 3: 登陆验证码 4: 通用验证接口
     */
    private int type = 1;

    /**
     * 输入验证码
     */
    private String code;

    /**1账号 2手机 3邮箱*/
    private int loginType;


    @NonNull
    @Override
    public String getApi() {
        return ApiPath.checkVerification;
    }

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public CheckVerificationApi setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public CheckVerificationApi setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
        return this;
    }


    public CheckVerificationApi setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * An unset loginType stays 0, which is outside the documented 1 to 3 range.
     */
    public CheckVerificationApi setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }
}
