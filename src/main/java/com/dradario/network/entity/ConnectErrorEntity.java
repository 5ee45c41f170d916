/*
 * Accumulates failures seen while connecting: one list of RaceFailure per stage (OSS, HTTP, TCP
 * and three DNS lists), an error-code builder fixed to the INITIALIZATION module, and a fatal
 * flag. The lists are created once and the getters hand out those same instances, so callers
 * record failures by adding to them directly. toString reports all of it together with the built
 * error code.
 */
package com.dradario.network.entity;

import com.dradario.network.race.base.RaceFailure;
import com.dradario.network.util.JsonHelper;
import com.drasano.code.ErrorCodeBuilder;
import com.drasano.code.ErrorModules;

import java.util.ArrayList;
import java.util.List;

public class ConnectErrorEntity {
    private final ErrorCodeBuilder errorCodeBuilder = ErrorCodeBuilder.create().withModule(ErrorModules.INITIALIZATION);
    /**
     * Final and created eagerly, so these getters never return null, and an empty list means no
     * failure was recorded for that stage.
     */
    private final List<RaceFailure> ossFailure = new ArrayList<>();
    private final List<RaceFailure> httpFailure = new ArrayList<>();
    private final List<RaceFailure> tcpFailure = new ArrayList<>();
    private final List<RaceFailure> firstDnsFailure = new ArrayList<>();
    private final List<RaceFailure> dnsFailure = new ArrayList<>();
    private final List<RaceFailure> independentlyDnsFailure = new ArrayList<>();
    /**
     * volatile, so a value set by one thread is seen by reads on another thread without further
     * locking.
     */
    private volatile boolean fatalError = false;

    public List<RaceFailure> getDnsFailure() {
        return dnsFailure;
    }

    public ErrorCodeBuilder getErrorCodeBuilder() {
        return errorCodeBuilder;
    }

    public List<RaceFailure> getFirstDnsFailure() {
        return firstDnsFailure;
    }

    public List<RaceFailure> getHttpFailure() {
        return httpFailure;
    }

    public List<RaceFailure> getIndependentlyDnsFailure() {
        return independentlyDnsFailure;
    }

    public List<RaceFailure> getOssFailure() {
        return ossFailure;
    }

    public List<RaceFailure> getTcpFailure() {
        return tcpFailure;
    }

    public boolean isFatalError() {
        return fatalError;
    }

    public void setFatalError(boolean fatalError) {
        this.fatalError = fatalError;
    }

    @Override
    public String toString() {
        // The error code is built afresh from the shared builder each time toString runs rather
        // than being stored.
        return new StringBuilder(1024)
                .append("{\"@class\":\"ConnectErrorEntity\"")
                .append(",\"errorCode\":").append(errorCodeBuilder.build())
                .append(",\"ossFailure\":").append(JsonHelper.toJsonArray(ossFailure))
                .append(",\"httpFailure\":").append(JsonHelper.toJsonArray(httpFailure))
                .append(",\"tcpFailure\":").append(JsonHelper.toJsonArray(tcpFailure))
                .append(",\"firstDnsFailure\":").append(JsonHelper.toJsonArray(firstDnsFailure))
                .append(",\"dnsFailure\":").append(JsonHelper.toJsonArray(dnsFailure))
                .append(",\"independentlyDnsFailure\":").append(JsonHelper.toJsonArray(independentlyDnsFailure))
                .append("}")
                .toString();
    }
}
