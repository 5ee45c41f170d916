/*
 * Data holder with string and int fields read and written through plain getters and setters. @Keep
 * stops the shrinker from removing or renaming the class.
 */
package com.fenrovio.login.bean;

import androidx.annotation.Keep;

@Keep
public class WebBean {
  private String data;
  private String callback;
  /**
   * ret and errorCode are primitives, so they read as 0 when never set, while the string fields
   * stay null.
   */
  private int ret;
  private int errorCode;
  private String ticket;
  private String randstr;

  public String getCallback() {
    return callback;
  }

  public String getData() {
    return data;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getRandstr() {
    return randstr;
  }

  public int getRet() {
    return ret;
  }

  public String getTicket() {
    return ticket;
  }

  public void setCallback(String callback) {
    this.callback = callback;
  }

  public void setData(String data) {
    this.data = data;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setRandstr(String randstr) {
    this.randstr = randstr;
  }

  public void setRet(int ret) {
    this.ret = ret;
  }

  public void setTicket(String ticket) {
    this.ticket = ticket;
  }

  @Override
  public String toString() {
    // Every field is printed as stored, with null strings shown as null.
    return "WebBean{" +
            "data='" + data + '\'' +
            ", callback='" + callback + '\'' +
            ", ret=" + ret +
            ", errorCode=" + errorCode +
            ", ticket='" + ticket + '\'' +
            ", randstr='" + randstr + '\'' +
            '}';
  }
}
