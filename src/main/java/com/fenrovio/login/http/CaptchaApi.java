/*
 * Request object that asks for a captcha for a device, sent as a JSON body to the captcha path,
 * with fields filled by chained setters.
 */
package com.fenrovio.login.http;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class CaptchaApi implements IRequestApi, IRequestType {

  /** 设备 id */
  private String deviceId;
  /** 图片类型 */
  private String type;

  @Override
  public String getApi() {
    return ApiPath.captcha;
  }

  @Override
  public BodyType getBodyType() {
    return BodyType.JSON;
  }

  public CaptchaApi setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  public CaptchaApi setType(String type) {
    this.type = type;
    return this;
  }
}
