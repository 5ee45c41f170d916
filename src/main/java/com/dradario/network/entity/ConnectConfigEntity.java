/*
 * Groups the results of a connection setup: TCP, HTTP and OSS race results, an IM server list and
 * a record of errors, each set separately through its own setter. toString renders all five as one
 * JSON-shaped string through JsonHelper.toJsonObject.
 */
package com.dradario.network.entity;

import com.dradario.network.util.JsonHelper;

public class ConnectConfigEntity {
    /**
     * No field is initialised here, so each stays null until its setter runs; the field names,
     * including the rac prefix, are the keys that toString writes.
     */
    private RaceTcpResultEntity racTcpResult;
    private RaceHttpResultEntity racHttpResult;
    private IMServerListEntity imServerList;
    private RaceOssResultEntity ossInfo;
    private ConnectErrorEntity connectError;

    public ConnectErrorEntity getConnectError() {
        return connectError;
    }

    public IMServerListEntity getImServerList() {
        return imServerList;
    }

    public RaceOssResultEntity getOssInfo() {
        return ossInfo;
    }

    public RaceHttpResultEntity getRacHttpResult() {
        return racHttpResult;
    }

    public RaceTcpResultEntity getRacTcpResult() {
        return racTcpResult;
    }

    public void setConnectError(ConnectErrorEntity connectError) {
        this.connectError = connectError;
    }

    public void setImServerList(IMServerListEntity imServerList) {
        this.imServerList = imServerList;
    }

    public void setOssInfo(RaceOssResultEntity ossInfo) {
        this.ossInfo = ossInfo;
    }

    public void setRacHttpResult(RaceHttpResultEntity racHttpResult) {
        this.racHttpResult = racHttpResult;
    }

    public void setRacTcpResult(RaceTcpResultEntity racTcpResult) {
        this.racTcpResult = racTcpResult;
    }

    @Override
    public String toString() {
        // Keys appear in a fixed order whether or not each part is set; 2048 is only the starting
        // buffer size and grows if exceeded.
        return new StringBuilder(2048)
                .append("{\"@class\":\"ConnectConfigEntity\"")
                .append(",\"racTcpResult\":").append(JsonHelper.toJsonObject(racTcpResult))
                .append(",\"racHttpResult\":").append(JsonHelper.toJsonObject(racHttpResult))
                .append(",\"imServerList\":").append(JsonHelper.toJsonObject(imServerList))
                .append(",\"ossInfo\":").append(JsonHelper.toJsonObject(ossInfo))
                .append(",\"connectError\":").append(JsonHelper.toJsonObject(connectError))
                .append("}")
                .toString();
    }
}
