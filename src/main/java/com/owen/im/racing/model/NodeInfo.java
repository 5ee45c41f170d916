package com.owen.im.racing.model;

/**
 * IM 节点："host:port" 及其排序（越小越优先）
 */
public class NodeInfo {
    private final String ip;
    private final int sort;

    public NodeInfo(String ip, int sort) {
        this.ip = ip;
        this.sort = sort;
    }

    public String getIp() {
        return ip;
    }

    public int getSort() {
        return sort;
    }
}
