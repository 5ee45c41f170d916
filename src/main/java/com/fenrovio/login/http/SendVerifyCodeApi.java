/*
 * Request object that asks for a verification code to be sent. The constructor chooses the
 * endpoint path once, and getApi returns it. Chained setters fill the body fields, and captcha
 * results go in ticket, randstr or captchaVerifyParam. As an IRequestClient, it supplies its own
 * OkHttp client built from the global one, with fixed 15-second timeouts and, unless SpManager
 * reports a direct connection, the HttpsManager settings.
 */
package com.fenrovio.login.http;

import com.fenrovio.jimsdk.utils.SpManager;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestClient;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;
import com.dradario.network.https.HttpsManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 获取验证码 发送手机或邮箱
 *
 */
public class SendVerifyCodeApi implements IRequestApi, IRequestType, IRequestClient {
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
    private int type;

    /**
     * 输入验证码
     */
    private String code;

    /** 1账号 2手机 3邮箱 */
    private int loginType;

    /** 易盾验票 票据 */
    private String ticket;

    /** 易盾验票 随机数 */
    private String randstr;

    /** 腾讯云验证验证通过数据 */
    private String captchaVerifyParam;
    /** 验证码路由地址 */
    private String url;

    /**
     * With the flag set, verifyType "1", "3" or "4" selects v3 and any other value, null included,
     * selects v2; without it v2 is used. For example ("4", true) gives v3, ("2", true) gives v2
     * and ("1", false) gives v2; verifyType is not stored.
     */
    public SendVerifyCodeApi(String verifyType, boolean newSendVertyCode) {
        if (newSendVertyCode) {
            if ("1".equals(verifyType)){
                this.url = ApiPath.sendVerificationCodeV3;
            }else if("3".equals(verifyType)||"4".equals(verifyType)){
                this.url = ApiPath.sendVerificationCodeV3;
            }else {
                this.url = ApiPath.sendVerificationCodeV2;
            }
        } else {
            this.url = ApiPath.sendVerificationCodeV2;
        }
    }

    public SendVerifyCodeApi setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public SendVerifyCodeApi setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
        return this;
    }

    public SendVerifyCodeApi setType(int type) {
        this.type = type;
        return this;
    }

    public SendVerifyCodeApi setCode(String code) {
        this.code = code;
        return this;
    }

    public SendVerifyCodeApi setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public SendVerifyCodeApi setRandstr(String randstr) {
        this.randstr = randstr;
        return this;
    }

    public SendVerifyCodeApi setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setCaptchaVerifyParam(String captchaVerifyParam) {
        this.captchaVerifyParam = captchaVerifyParam;
    }

    @Override
    public String getApi() {
        return url;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * Used for this request alone; newBuilder starts from the global client's configuration, so
     * its shared parts carry over while the timeouts below apply only here.
     */
    @Override
    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = EasyConfig.getInstance().getClient().newBuilder();
        // Read, write and connect timeouts are each 15000 ms, i.e. 15 seconds, replacing the
        // global values.
        builder.readTimeout(15000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(15000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        // Skipped on direct connections; if the HttpsManager call throws, the trace is printed and
        // a client with only the timeouts is still returned.
        if (!SpManager.getInstance().isDirectConnect()) {
            // 单独设置请求客户端 使用 HttpsManager 的 Https 设置（IP 地址节点不校验主机名）
            try {
                HttpsManager.getInstance().ignoreOkHttpHttpsVerify(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.build();
    }
}
