/*
 * Serializable holder for one node's ip string and an int sort value. sort starts at 0 because the
 * constructor sets only ip. @Keep stops code shrinking from removing or renaming the class.
 */
package com.fenrovio.jimsdk.race.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class NodeInfo implements Serializable {

    private String ip;

    private int sort;

    public NodeInfo(String ip){
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public int getSort() {
        return sort;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "NodeInfo{" +
                "ip='" + ip + '\'' +
                ", sort=" + sort +
                '}';
    }
}
