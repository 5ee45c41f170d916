package com.dradario.network.entity;

/** An HTTP node to race: its URL, node type (http/https) and the trace id sent as ZTID. */
public class NetRaceEntity {
    private String url;
    private String nodeType;
    private String traceId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getTraceId() {
        return traceId;
    }
}
