/*
 * Pairs an address string with the BootErrorInfo recorded for it. The address field is public and
 * also has accessors, so code can change it either way.
 */
package com.fenrovio.base.racing.models;

public class TcpBean {
    public String address;
    private BootErrorInfo bootErrorInfo;

    public TcpBean() {
    }

    public TcpBean(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public BootErrorInfo getBootErrorInfo() {
        return bootErrorInfo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBootErrorInfo(BootErrorInfo bootErrorInfo) {
        this.bootErrorInfo = bootErrorInfo;
    }
}
