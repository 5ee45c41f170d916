/*
 * A JSON request descriptor that asks whether an account and its password are known. The login
 * info, login type and area code are set through chained setters, and Response holds the two flags
 * that come back.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * 检查账号和密码是否存在
 */
public class UserPswExistApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.userPswExist;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * Only loginInfo, loginType and areaCode have setters here. The other fields keep their
     * defaults: null for strings and 0 for the int.
     */
    private String loginInfo;
    private int loginType;
    private String userPw;
    private String areaCode;
    private String code;
    private String encryptKey;
    private String type;
    private String ticket;
    private String randstr;
    private String captchaVerifyParam;
    private String loginFailVerifyCode;

    public UserPswExistApi setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
        return this;
    }

    public UserPswExistApi setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public UserPswExistApi setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public static class Response implements Serializable {
        /**
         * Both flags default to false when the reply does not fill them.
         */
        private boolean isUserExit;
        private boolean isPwdExit;

        public boolean isUserExit() {
            return isUserExit;
        }

        public boolean isPwdExit() {
            return isPwdExit;
        }
    }
}
