/*
 * Serializable holder that collects startup results in one object: an OSS result, an HTTP config
 * result, a TCP address, a TCP address list, an IM server list and an id-exists flag. Each field
 * has its own setter, the setters can be called in any order, and a field stays null or false
 * until it is set.
 */
package com.fenrovio.jimsdk.model;

import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.dradario.network.entity.RaceOssResultEntity;

import java.io.Serializable;
import java.util.List;

public class BootInfo implements Serializable {

    private RaceOssResultEntity mOssInfo;
    private RaceHttpResultEntity mConfigInfo;

    private String mTcpAddress;
    /**
     * The setter keeps the caller's list, and the getter returns that same list, so a change made
     * through either reference shows up here.
     */
    private List<String> mTcpList;
    private IMServerListEntity mIMServerListEntity;
    /**
     * False until setIdExist is called.
     */
    private boolean idExist;

    public RaceHttpResultEntity getConfigInfo() {
        return mConfigInfo;
    }

    public IMServerListEntity getIMServerListEntity() {
        return mIMServerListEntity;
    }

    public RaceOssResultEntity getOssInfo() {
        return mOssInfo;
    }

    public String getTcpAddress() {
        return mTcpAddress;
    }

    public List<String> getTcpList() {
        return mTcpList;
    }

    public boolean isIdExist() {
        return idExist;
    }

    public void setConfigInfo(RaceHttpResultEntity configInfo) {
        mConfigInfo = configInfo;
    }

    public void setIMServerListEntity(IMServerListEntity IMServerListEntity) {
        mIMServerListEntity = IMServerListEntity;
    }

    public void setIdExist(boolean idExist) {
        this.idExist = idExist;
    }

    public void setOssInfo(RaceOssResultEntity ossInfo) {
        mOssInfo = ossInfo;
    }

    public void setTcpAddress(String tcpAddress) {
        mTcpAddress = tcpAddress;
    }

    public void setTcpList(List<String> tcpList) {
        mTcpList = tcpList;
    }

    @Override
    public String toString() {
        // Only the TCP address is quoted; the other fields print through their own toString, or as
        // null.
        return "BootInfo{" +
                "mOssInfo=" + mOssInfo +
                ", mConfigInfo=" + mConfigInfo +
                ", mTcpAddress='" + mTcpAddress + '\'' +
                ", mTcpList=" + mTcpList +
                ", mIMServerListEntity=" + mIMServerListEntity +
                ", idExist=" + idExist +
                '}';
    }
}
