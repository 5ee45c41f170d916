package com.fenrovio.base.entity;

/**
 * IP address and area of an online contact (the extra of an online-status change).
 */
public class ContactIPEntity {

    private String ip;
    private String area;

    public String getIp() {
        return ip;
    }

    public String getArea() {
        return area;
    }
}
