/*
 * Checks a decoded navigation config against the appId and converts its endpoints into
 * IMServerListEntity entries. validateNav requires a matching appKey and at least one http and one
 * tcp address. buildNavEntity then walks http before tcp, and within each the ip list before the
 * dns list. Each address string goes through parseAddress, and entries that fail to parse are
 * skipped rather than failing the build.
 */
package com.dradario.network.oss;

import android.net.Uri;
import android.text.TextUtils;

import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.entity.RaceOssResultEntity;
import com.drasano.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * OSS 导航配置：校验 appKey、转为 {@link IMServerListEntity}。
 * 由 {@link GameListNavSource} 在拉取并解密 gamelist 后调用。
 */
public final class OssNavEncClient {

    private static final String TAG = "NetWork->OssNavEncClient";
    private static final int DEFAULT_HTTPS_PORT = 443;
    private static final int DEFAULT_HTTP_PORT = 80;

    public static boolean validateNav(RaceOssResultEntity nav, String appId) {
        if (nav == null || nav.getEndpoints() == null) {
            return false;
        }
        // An empty appKey is accepted. A non-empty one must equal appId exactly, so appId must be
        // non-null on this path.
        if (!TextUtils.isEmpty(nav.getAppKey()) && !appId.equals(nav.getAppKey())) {
            Logger.logErrorWithTag(TAG, "[OSS导航enc] appKey(" + nav.getAppKey() + ") 与当前企业号(" + appId + ") 不一致");
            return false;
        }
        // The counts are raw list sizes and include null or unparseable nodes. Passing here does
        // not guarantee that any endpoint survives buildNavEntity.
        int httpCount = countAddresses(nav.getEndpoints().getHttp());
        int tcpCount = countAddresses(nav.getEndpoints().getTcp());
        return httpCount > 0 && tcpCount > 0;
    }

    public static IMServerListEntity buildNavEntity(String appId, RaceOssResultEntity nav, String region) {
        IMServerListEntity entity = new IMServerListEntity();
        entity.setAppId(appId);
        // A fixed one-hour TTL; the timestamp is in seconds.
        entity.setCacheTtl(3600L);
        entity.setServerTimestamp(System.currentTimeMillis() / 1000L);

        String area = TextUtils.isEmpty(region) ? "CN" : region;
        List<IMServerListEntity.IMServerEndpoint> servers = new ArrayList<>();

        if (nav.getEndpoints() != null) {
            appendEndpointBean(servers, nav.getEndpoints().getHttp(), "http", area);
            appendEndpointBean(servers, nav.getEndpoints().getTcp(), "tcp", area);
        }

        entity.setImServers(servers);
        return entity;
    }

    public static void appendEndpointBean(
            List<IMServerListEntity.IMServerEndpoint> out,
            RaceOssResultEntity.EndpointBean bean,
            String protocol,
            String region) {
        if (bean == null) {
            return;
        }
        appendIpEndpoints(out, bean.getIpList(), protocol, region);
        appendIpEndpoints(out, bean.getDnsList(), protocol, region);
    }

    public static void appendIpEndpoints(
            List<IMServerListEntity.IMServerEndpoint> out,
            List<RaceOssResultEntity.NodeInfo> nodes,
            String protocol,
            String region) {
        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        // idx counts only the nodes added from this list. Skipped nodes leave no gaps, and the ip
        // list and the dns list each start again at oss_nav_<protocol>_0.
        int idx = 0;
        for (RaceOssResultEntity.NodeInfo node : nodes) {
            if (node == null || TextUtils.isEmpty(node.getIp())) {
                continue;
            }
            ParsedAddress parsed = parseAddress(node.getIp(), protocol);
            if (parsed == null) {
                continue;
            }
            IMServerListEntity.IMServerEndpoint ep = new IMServerListEntity.IMServerEndpoint();
            ep.setServerId("oss_nav_" + protocol + "_" + idx);
            ep.setIp(parsed.host);
            ep.setPort(parsed.port);
            // A lower sort value gives a higher weight, with a floor of 1: sort 10 gives 90, sort
            // 150 gives 1, and sort -5 gives 105.
            ep.setWeight(Math.max(1, 100 - node.getSort()));
            ep.setRegion(region);
            ep.setStatus("ACTIVE");
            ep.setProtocols(Collections.singletonList(protocol));
            out.add(ep);
            idx++;
        }
    }

    public static int countAddresses(RaceOssResultEntity.EndpointBean bean) {
        if (bean == null) {
            return 0;
        }
        int total = 0;
        if (bean.getIpList() != null) {
            total += bean.getIpList().size();
        }
        if (bean.getDnsList() != null) {
            total += bean.getDnsList().size();
        }
        return total;
    }

    public static ParsedAddress parseAddress(String address, String protocol) {
        // The caller passes only non-empty strings, but a whitespace-only address trims to empty
        // and returns null.
        String raw = address.trim();
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            if (raw.contains("://")) {
                Uri uri = Uri.parse(raw);
                String host = uri.getHost();
                if (TextUtils.isEmpty(host)) {
                    return null;
                }
                int port = uri.getPort();
                if (port <= 0) {
                    port = "https".equalsIgnoreCase(uri.getScheme())
                            ? DEFAULT_HTTPS_PORT
                            : DEFAULT_HTTP_PORT;
                }
                return new ParsedAddress(host, port);
            }

            if (raw.contains(":")) {
                int colon = raw.lastIndexOf(':');
                String host = raw.substring(0, colon);
                int port = Integer.parseInt(raw.substring(colon + 1));
                return new ParsedAddress(host, port);
            }

            // A bare host gets 5280 for tcp and 443 for every other protocol, including http.
            int defaultPort = "tcp".equals(protocol) ? 5280 : DEFAULT_HTTPS_PORT;
            return new ParsedAddress(raw, defaultPort);
        } catch (Exception e) {
            Logger.logErrorWithTag(TAG, "parseAddress failed, raw=" + address + ", e=" + e);
            return null;
        }
    }

    /**
     * An immutable host and port pair returned by parseAddress.
     */
    public static final class ParsedAddress {
        public final String host;
        public final int port;

        public ParsedAddress(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }
}
