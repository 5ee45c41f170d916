/*
 * Request object for the account login call, sent as a JSON body. The constructor fixes the
 * endpoint once, true choosing the v5 path and false the v4 path, and getApi only returns that
 * choice. Chained setters fill the credentials, verification code, code required after a failed
 * login and captcha results.
 */
package com.fenrovio.login.http;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class LoginApi implements IRequestApi, IRequestType {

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
  /** 验证码类型 0 短信 1 账号 2 邮箱 */
  private int type;
  /** 输入验证码 */
  private String code;
  /** 1账号 2手机 3邮箱 */
  private int loginType;

  /**
   * 登录失败后的二次验证码
   */
  private String loginFailVerifyCode;

  /**
  * 易盾验票 票据
  */
  private String ticket;
  /**
   * 易盾验票 随机数
   */
  private String randstr;
    /** 腾讯云验证验证通过数据 */
    private String captchaVerifyParam;

  /**
   * 登录接口地址
   */
  private String url;

  /**
   * The flag is used only here and is not stored, so an instance cannot switch versions later.
   */
  public LoginApi(boolean isNewLogin) {
    if (isNewLogin) {
      this.url = ApiPath.loginV5;
    } else {
      this.url = ApiPath.loginV4;
    }
  }

  public LoginApi setAreaCode(String areaCode) {
    this.areaCode = areaCode;
    return this;
  }

  /**
   * Returns void, unlike the other setters, so it must be a separate statement, not part of a
   * setter chain.
   */
  public void setCaptchaVerifyParam(String captchaVerifyParam) {
    this.captchaVerifyParam = captchaVerifyParam;
  }

  public LoginApi setCode(String code) {
    this.code = code;
    return this;
  }

  public LoginApi setEncryptKey(String encryptKey) {
    this.encryptKey = encryptKey;
    return this;
  }

  public LoginApi setLoginFailVerifyCode(String loginFailVerifyCode) {
    this.loginFailVerifyCode = loginFailVerifyCode;
    return this;
  }

  public LoginApi setLoginInfo(String loginInfo) {
    this.loginInfo = loginInfo;
    return this;
  }

  public LoginApi setLoginType(int loginType) {
    this.loginType = loginType;
    return this;
  }

  @Override
  public String getApi() {
    return url;
  }

  @Override
  public BodyType getBodyType() {
    return BodyType.JSON;
  }

  public LoginApi setRandstr(String randstr) {
    this.randstr = randstr;
    return this;
  }

  public LoginApi setTicket(String ticket) {
    this.ticket = ticket;
    return this;
  }

  /**
   * If this is never called, type keeps the int default of 0.
   */
  public LoginApi setType(int type) {
    this.type = type;
    return this;
  }

  public LoginApi setUserPw(String userPw) {
    this.userPw = userPw;
    return this;
  }
}
