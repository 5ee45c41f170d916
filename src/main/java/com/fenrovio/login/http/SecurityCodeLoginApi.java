/*
 * Request object for logging in with a security code, sent as JSON to the securityCodeLogin path,
 * using the scKey from an earlier step together with the code value.
 */
package com.fenrovio.login.http;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * desc : 安全码登陆
 */
public class SecurityCodeLoginApi implements IRequestApi, IRequestType {

    //aes秘钥（服务端提供的公钥rsa加密后的字符串）
    private String encryptKey;

    //客户端上一步获取的安全码
    private String scKey;

    /**
     * 安全码值 客户端 →门户服务器客户端拿到的安全码值 支持多位数字解释：客户端开启的安全码登录实例识别码
     */
    private String securityCode;

    public SecurityCodeLoginApi setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    public SecurityCodeLoginApi setScKey(String scKey) {
        this.scKey = scKey;
        return this;
    }

    /**
     * Stored as a String, so leading zeros in a numeric code are kept.
     */
    public SecurityCodeLoginApi setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.securityCodeLogin;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

}
