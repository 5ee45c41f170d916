/*
 * Holds the outcome of one request attempt: its kind, address, server message, trace id, code,
 * success flag, position, duration and any BootInfo payload. Only the fields marked with Gson's
 * Expose annotation are included when Gson is set to skip unannotated fields. In that mode
 * originUrl, index, elapsedTime and data stay out of the JSON and exist only in memory.
 */
package com.fenrovio.base.racing.models;

import com.google.gson.annotations.Expose;
import com.fenrovio.jimsdk.model.BootInfo;

public class BootErrorInfo {
    /**
     * The kinds stored in type are strings, not ints, so serialized JSON carries them as quoted
     * text, e.g. "1" for TCP.
     */
    public static final String TCP = "1";
    public static final String HTTP = "2";
    public static final String UNKNOWN = "-1";

    @Expose(serialize = true, deserialize = true)
    private String type;
    @Expose(serialize = true, deserialize = true)
    private String url;
    private String originUrl;
    @Expose(serialize = true, deserialize = true)
    private String serverMsg;
    @Expose(serialize = true, deserialize = true)
    private String traceId;
    @Expose(serialize = true, deserialize = true)
    private String code;

    @Expose(serialize = true, deserialize = true)
    private boolean success;

    private int index;
    private long elapsedTime;//耗时

    private BootInfo data;

    public String getCode() {
        return code;
    }

    public BootInfo getData() {
        return data;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getIndex() {
        return index;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getServerMsg() {
        return serverMsg;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Setters return this so a record can be filled in one chained expression, e.g. new
     * BootErrorInfo().setType(TCP).setSuccess(false).setCode(code).
     */
    public BootErrorInfo setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a setter chain and must be
     * called as its own statement.
     */
    public void setData(BootInfo data) {
        this.data = data;
    }

    public BootErrorInfo setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
        return this;
    }

    public BootErrorInfo setIndex(int index) {
        this.index = index;
        return this;
    }

    public BootErrorInfo setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
        return this;
    }

    public BootErrorInfo setServerMsg(String serverMsg) {
        this.serverMsg = serverMsg;
        return this;
    }

    public BootErrorInfo setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public BootErrorInfo setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public BootErrorInfo setType(String type) {
        this.type = type;
        return this;
    }

    public BootErrorInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field, including the unannotated ones and the nested BootInfo, so log
        // output shows more than the serialized JSON does.
        return "BootErrorInfo{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", originUrl='" + originUrl + '\'' +
                ", serverMsg='" + serverMsg + '\'' +
                ", traceId='" + traceId + '\'' +
                ", code='" + code + '\'' +
                ", success=" + success +
                ", index=" + index +
                ", elapsedTime=" + elapsedTime +
                ", data=" + data +
                '}';
    }
}
