/*
 * Deprecated request object for the userExist path with a JSON body; it has no setters, so its
 * fields keep their defaults.
 */
package com.fenrovio.login.http;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

@Deprecated
public class UserExistApi implements IRequestApi, IRequestType {

  /** 区域code */
  private String areaCode;
  /** 用户名 或手机或邮箱 */
  private String loginInfo;
  /** 1账号 2手机 3邮箱 */
  private int loginType;

  @Override
  public String getApi() {
    return ApiPath.userExist;
  }

  @Override
  public BodyType getBodyType() {
    return BodyType.JSON;
  }
}
