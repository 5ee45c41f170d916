/*
 * Carries a list of strings and one BootErrorInfo record, so a caller can get both from a single
 * return value.
 */
package com.fenrovio.base.racing.models;

import java.util.List;

public class TcpResponse {
    private List<String> list;
    private BootErrorInfo bootErrorInfo;

    public BootErrorInfo getBootErrorInfo() {
        return bootErrorInfo;
    }

    public List<String> getList() {
        return list;
    }

    public void setBootErrorInfo(BootErrorInfo bootErrorInfo) {
        this.bootErrorInfo = bootErrorInfo;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
