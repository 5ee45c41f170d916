/*
 * Data holder for one dialling-code entry. @Keep stops the shrinker from removing or renaming it.
 */
package com.fenrovio.login.bean;

import androidx.annotation.Keep;

@Keep
public class Prefix {
  private int id;
  private int prefix;
  private Float price;
  private String pinYinIndex;
  private String logo;
  private String esName;
  private String first;

  public String getEsName() {
    return esName;
  }

  public String getFirst() {
    // getFirst, getLogo and getPinYinIndex return "" for null, but getEsName can still return
    // null.
    return first == null ? "" : first;
  }

  public int getId() {
    return id;
  }

  public String getLogo() {
    return logo == null ? "" : logo;
  }

  public String getPinYinIndex() {
    return pinYinIndex == null ? "" : pinYinIndex;
  }

  public int getPrefix() {
    return prefix;
  }

  /**
   * The price is a boxed Float, so it may be null, unlike the int id and prefix.
   */
  public Float getPrice() {
    return price;
  }

  public void setEsName(String esName) {
    this.esName = esName;
  }

  public void setFirst(String first) {
    this.first = first;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLogo(String logo) {
    // Only setLogo turns null into "". setFirst and setPinYinIndex store null as given and rely on
    // their getters.
    this.logo = logo == null ? "" : logo;
  }

  public void setPinYinIndex(String pinYinIndex) {
    this.pinYinIndex = pinYinIndex;
  }

  public void setPrefix(int prefix) {
    this.prefix = prefix;
  }

  public void setPrice(Float price) {
    this.price = price;
  }

  @Override
  public String toString() {
    // Prints the raw fields, so a null string shows as null here even where its getter would
    // return "".
    return "Prefix{" +
            "id=" + id +
            ", prefix=" + prefix +
            ", price=" + price +
            ", pinYinIndex='" + pinYinIndex + '\'' +
            ", logo='" + logo + '\'' +
            ", esName='" + esName + '\'' +
            ", first='" + first + '\'' +
            '}';
  }
}
