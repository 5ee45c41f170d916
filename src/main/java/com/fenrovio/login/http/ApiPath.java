/*
 * Holds the relative endpoint paths that the request classes return from getApi. The fields are
 * public static and not final, so a reassignment at runtime changes the path every later request
 * reads.
 */
package com.fenrovio.login.http;

/**
 * desc : 统一地址管理
 */
public final class ApiPath {

  public static String userExist = "/auth/account/checkUserExist";
  public static String captcha = "/auth/verification/createCode";
  public static String captchaValid = "/auth/verification/checkVerification";
  public static String resetPwd = "/auth/account/resetPassword";
  public static String registerWithMode = "/auth/account/v2/register";
  public static String securityCodeLogin = "/auth/account/securityCodeLogin";
  public static String confirmLogin = "/auth/user/confirmLogin";
  public static String checkVerification = "/auth/account/verificationCode";
  public static String createTextVerCode = "/auth/verification/createTextVerCode";
  public static String logout = "/auth/account/outLogin";

  // 登录：兼容 v4/v5 参数
  public static String loginV4 = "/auth/account/v4/login";
  /**
   * LoginApi chooses between loginV4 and loginV5 once, in its constructor.
   */
  public static String loginV5 = "/auth/account/v5/login";

  // 发送验证码：兼容 v2/v3 参数
  public static String sendVerificationCodeV2 = "/auth/account/v2/sendVerificationCode";
  /**
   * SendVerifyCodeApi chooses between the v2 and v3 paths in its constructor.
   */
  public static String sendVerificationCodeV3 = "/auth/account/v3/sendVerificationCode";

}
