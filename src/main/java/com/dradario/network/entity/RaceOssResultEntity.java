/*
 * Gson target for the decrypted gamelist file: the two annotated fields map its snake_case keys,
 * and every other field maps by its own name. Objects and lists missing from the file stay null,
 * so callers must check each level from endpoints down to ipList and dnsList.
 */
package com.dradario.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The decrypted gamelist file: {appKey, endpoints: {http: {ipList, dnsList}, tcp: {ipList, dnsList}}},
 * each node {ip, sort}; ping_interval_second and is_merge_version when the file gives them.
 */
public class RaceOssResultEntity {
    private String appKey;
    @SerializedName("ping_interval_second")
    private int interval;
    @SerializedName("is_merge_version")
    private boolean merge;
    private EndpointsBean endpoints;

    public String getAppKey() {
        return appKey;
    }

    public int getInterval() {
        return interval;
    }

    public boolean isMerge() {
        return merge;
    }

    public EndpointsBean getEndpoints() {
        return endpoints;
    }

    public static class EndpointsBean {
        private EndpointBean http;
        private EndpointBean tcp;

        public EndpointBean getHttp() {
            return http;
        }

        public EndpointBean getTcp() {
            return tcp;
        }
    }

    public static class EndpointBean {
        private List<NodeInfo> ipList;
        private List<NodeInfo> dnsList;

        public List<NodeInfo> getIpList() {
            return ipList;
        }

        public List<NodeInfo> getDnsList() {
            return dnsList;
        }
    }

    public static class NodeInfo {
        private String ip;
        /**
         * Read as a plain int from the file, and 0 when the node omits it.
         */
        private int sort;

        public String getIp() {
            return ip;
        }

        public int getSort() {
            return sort;
        }
    }
}
