/*
 * Request object for logging out, sending the user uid and login token as JSON to the logout path.
 */
package com.fenrovio.login.http;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class LogoutApi implements IRequestApi, IRequestType {

  /**
   * Both fields stay null unless their setters are called before the request is sent.
   */
  private String userUid;

  private String tokenLogin;

  public LogoutApi setTokenLogin(String tokenLogin) {
    this.tokenLogin = tokenLogin;
    return this;
  }

  public LogoutApi setUserUid(String userUid) {
    this.userUid = userUid;
    return this;
  }

  @Override
  public String getApi() {
    return ApiPath.logout;
  }

  @Override
  public BodyType getBodyType() {
    return BodyType.JSON;
  }
}
