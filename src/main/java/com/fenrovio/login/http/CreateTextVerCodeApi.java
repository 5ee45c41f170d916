/*
 * Request object that asks for a text verification code for a login name, sent as JSON to the
 * createTextVerCode path.
 */
package com.fenrovio.login.http;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * desc : 获取文本验证码
 * <p>
 * 创建文本验证码类型： 0.用户设置;1.注册;2.登录;3.忘记密码
 */
public class CreateTextVerCodeApi implements IRequestApi, IRequestType {

    /**
     * 用户设置
     */
    public static final int VERCODE_TYPE_USER = 0;
    /**
     * 注册
     */
    public static final int VERCODE_TYPE_REGIST = 1;
    /**
     * 登录
     */
    public static final int VERCODE_TYPE_LOGIN = 2;
    /**
     * 忘记密码
     */
    public static final int VERCODE_TYPE_FORGET = 3;
    /** 登录名 */
    private String loginName;
    /** 短信验证码类型 */
    private int type;

    public CreateTextVerCodeApi setLoginName(String loginName) {
        this.loginName = loginName;
        return this;
    }

    /**
     * Callers pass one of the four constants; if this is never called, type stays 0, which equals
     * VERCODE_TYPE_USER.
     */
    public CreateTextVerCodeApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.createTextVerCode;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
