/*
 * Request object that submits a captcha answer with the device id and type for checking, sent as
 * JSON to the captchaValid path.
 */
package com.fenrovio.login.http;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class CaptchaValidApi implements IRequestApi, IRequestType {

  /** 设备 id */
  private String deviceId;
  /** 验证码值 */
  private String code;
  /** 图片类型 */
  private String type;

  @Override
  public String getApi() {
    return ApiPath.captchaValid;
  }

  @Override
  public BodyType getBodyType() {
    return BodyType.JSON;
  }

  public CaptchaValidApi setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  /**
   * The code is sent exactly as given and is not trimmed or checked here.
   */
  public CaptchaValidApi setCode(String code) {
    this.code = code;
    return this;
  }

  public CaptchaValidApi setType(String type) {
    this.type = type;
    return this;
  }
}
