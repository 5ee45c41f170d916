/*
 * Holds one app id's IM server list with its caching times, navigation metadata and fallback
 * endpoints, and offers protocol-filtered views of that list. The nested endpoint, meta, config
 * and fallback classes can each be built from their Nav protobuf counterparts. Repeated fields are
 * copied into new ArrayLists, so callers get mutable lists.
 */
package com.dradario.network.entity;

import com.dradario.network.proto.Nav;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM server list of an enterprise id (from the gamelist file, DNS or a navigation node), cached
 * per app id for cacheTtl seconds.
 */
public class IMServerListEntity {
    private String appId;
    /**
     * Seconds; isCacheValid compares it against milliseconds.
     */
    private long cacheTtl;
    private long serverTimestamp;
    /**
     * Epoch milliseconds at caching time; 0 or less makes isCacheValid false.
     */
    private long cacheTime;
    /**
     * Null until set; the protocol filters treat null as empty.
     */
    private List<IMServerEndpoint> imServers;
    private NavigationMeta navigationMeta;
    private FallbackEndpoints fallbackEndpoints;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCacheTtl(long cacheTtl) {
        this.cacheTtl = cacheTtl;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /** Valid while less than cacheTtl seconds have passed since it was cached. */
    public boolean isCacheValid() {
        // Example: cacheTtl 300 with cacheTime T stays valid up to T + 299999 ms, and cacheTtl 0
        // is never valid.
        return cacheTime > 0 && System.currentTimeMillis() - cacheTime < cacheTtl * 1000L;
    }

    public List<IMServerEndpoint> getImServers() {
        return imServers;
    }

    public void setImServers(List<IMServerEndpoint> imServers) {
        this.imServers = imServers;
    }

    public List<IMServerEndpoint> getTcpEndpoints() {
        return endpointsOf("tcp");
    }

    public List<IMServerEndpoint> getHttpEndpoints() {
        // http matches come before https ones, and an endpoint listing both appears twice.
        List<IMServerEndpoint> out = endpointsOf("http");
        out.addAll(endpointsOf("https"));
        return out;
    }

    private List<IMServerEndpoint> endpointsOf(String protocol) {
        List<IMServerEndpoint> out = new ArrayList<>();
        if (imServers != null) {
            for (IMServerEndpoint endpoint : imServers) {
                // Null endpoints and null protocol lists are skipped. Matching is exact and
                // case-sensitive, so "TCP" does not match "tcp".
                if (endpoint != null && endpoint.getProtocols() != null && endpoint.getProtocols().contains(protocol)) {
                    out.add(endpoint);
                }
            }
        }
        return out;
    }

    public NavigationMeta getNavigationMeta() {
        return navigationMeta;
    }

    public void setNavigationMeta(NavigationMeta navigationMeta) {
        this.navigationMeta = navigationMeta;
    }

    public FallbackEndpoints getFallbackEndpoints() {
        return fallbackEndpoints;
    }

    public void setFallbackEndpoints(FallbackEndpoints fallbackEndpoints) {
        this.fallbackEndpoints = fallbackEndpoints;
    }

    @Override
    public String toString() {
        // Leaves out the times, the meta and the fallback lists.
        return "IMServerListEntity{appId=" + appId + ", cacheTtl=" + cacheTtl + ", imServers=" + imServers + "}";
    }

    /**
     * One server in the list, either built empty for the setters or copied from a
     * Nav.IMServerEndpoint.
     */
    public static class IMServerEndpoint {
        private String serverId;
        private String ip;
        private int port;
        private int weight;
        private String region;
        private String status;
        private List<String> protocols;
        private long latency;
        private String tcpUrl;
        private boolean active;

        public IMServerEndpoint() {
        }

        /**
         * Expects a non-null message; every field is read from it without checks.
         */
        public IMServerEndpoint(Nav.IMServerEndpoint endpoint) {
            this.serverId = endpoint.getServerId();
            this.ip = endpoint.getIp();
            this.port = endpoint.getPort();
            this.weight = endpoint.getWeight();
            this.region = endpoint.getRegion();
            // Only status 1 becomes "ACTIVE"; every other value, unset included, becomes
            // "INACTIVE".
            this.status = endpoint.getStatus() == 1 ? "ACTIVE" : "INACTIVE";
            // Copied so the list can be changed later, unlike the protobuf's own list.
            this.protocols = new ArrayList<>(endpoint.getProtocolsList());
            this.latency = endpoint.getLatency();
            this.tcpUrl = endpoint.getTcpUrl();
            this.active = endpoint.getIsActive();
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<String> getProtocols() {
            return protocols;
        }

        public void setProtocols(List<String> protocols) {
            this.protocols = protocols;
        }

        public long getLatency() {
            return latency;
        }

        /** "host:port" to connect to; the explicit tcpUrl when the list gives one. */
        public String getTcpUrl() {
            // Example: with no tcpUrl, ip "h" and port 9000 give "h:9000", and a null ip gives
            // "null:9000".
            return tcpUrl != null && !tcpUrl.isEmpty() ? tcpUrl : ip + ":" + port;
        }

        public boolean isActive() {
            // True if either the protobuf flag or the status string says active, so a status of
            // "INACTIVE" with active true still counts.
            return active || "ACTIVE".equalsIgnoreCase(status);
        }

        @Override
        public String toString() {
            return "IMServerEndpoint{" + serverId + " " + ip + ":" + port + " w=" + weight + " " + protocols + " " + status + "}";
        }
    }

    public static class NavigationMeta {
        private String version;
        private String region;
        private long generatedAt;
        /** The node's switches for the client; null when the reply has none. */
        private NavigationConfig config;

        public NavigationMeta(Nav.NavigationMeta meta) {
            this.version = meta.getVersion();
            this.region = meta.getRegion();
            this.generatedAt = meta.getGeneratedAt();
            // Without this check, getConfig on the protobuf would return a default instance
            // instead of leaving null.
            if (meta.hasConfig()) {
                this.config = new NavigationConfig(meta.getConfig());
            }
        }

        public NavigationConfig getConfig() {
            return config;
        }
    }

    public static class NavigationConfig {
        private boolean enableNetworkDetect;

        public NavigationConfig(Nav.NavigationConfig config) {
            this.enableNetworkDetect = config.getEnableNetworkDetect();
        }

        public boolean isEnableNetworkDetect() {
            return enableNetworkDetect;
        }
    }

    /**
     * Both lists are copies, so changing them does not touch the protobuf message.
     */
    public static class FallbackEndpoints {
        private List<String> domesticEndpoints;
        private List<String> overseasEndpoints;

        public FallbackEndpoints(Nav.FallbackEndpoints endpoints) {
            this.domesticEndpoints = new ArrayList<>(endpoints.getDomesticEndpointsList());
            this.overseasEndpoints = new ArrayList<>(endpoints.getOverseasEndpointsList());
        }

        public List<String> getDomesticEndpoints() {
            return domesticEndpoints;
        }

        public List<String> getOverseasEndpoints() {
            return overseasEndpoints;
        }
    }
}
