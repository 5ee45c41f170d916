/*
 * Request object for account registration, sent as JSON to the registerWithMode path and
 * Serializable, so it can be passed along as a serialized object. Chained setters fill the account
 * identifier, password, encryption key, verification code, invite code and nickname. The type
 * field starts at 1 and no setter in this class changes it, so every instance keeps that value.
 */
package com.fenrovio.login.http;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * desc: 注册
 */
public class RegisterWithModeApi implements IRequestApi, IRequestType, Serializable {
    /**
     * 验证码
     */
    private String code;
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
     * 用户所填的邀请码
     */
    private String inviteCode;

    /**
     * Stays null unless setNickName is called.
     */
    private String nickName;

    /**
     * 验证码类型 1: 注册验证码 2: 忘记密码验证码 3: 登陆验证码 4: 通用验证接口
     */
    private int type = 1;
    /**1账号 2手机 3邮箱*/
    private int loginType;

    /**
     * Getters exist only for code, areaCode, loginInfo, userPw and loginType, so callers can read
     * these back after building; encryptKey, inviteCode and nickName have none.
     */
    public String getCode() {
        return code;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getLoginInfo() {
        return loginInfo;
    }

    public String getUserPw() {
        return userPw;
    }

    public int getLoginType() {
        return loginType;
    }

    @NonNull
    @Override
    public String getApi() {
        return ApiPath.registerWithMode;
    }

    @NonNull
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public RegisterWithModeApi setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public RegisterWithModeApi setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
        return this;
    }

    public RegisterWithModeApi setUserPw(String userPw) {
        this.userPw = userPw;
        return this;
    }

    public RegisterWithModeApi setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * An unset loginType stays 0, outside the documented 1 to 3 range used by the sibling request
     * classes.
     */
    public RegisterWithModeApi setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public RegisterWithModeApi setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    public RegisterWithModeApi setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }

    public RegisterWithModeApi setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }
}
