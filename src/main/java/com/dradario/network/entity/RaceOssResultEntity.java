package com.dradario.network.entity;

import java.util.List;

/**
 * The decrypted gamelist file: {appKey, endpoints: {http: {ipList, dnsList}, tcp: {ipList, dnsList}}},
 * each node {ip, sort}.
 */
public class RaceOssResultEntity {
    private String appKey;
    private EndpointsBean endpoints;

    public String getAppKey() {
        return appKey;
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
        private int sort;

        public String getIp() {
            return ip;
        }

        public int getSort() {
            return sort;
        }
    }
}
