/*
 * Turns one HTTP URL and a list of TCP addresses into a server-list entity, with the HTTP endpoint
 * first and then each non-empty TCP address in list order. Every address goes through endpoint,
 * which parses host and port and falls back to a scheme-based port when parsing fails. The entity
 * is stamped with the current time and a fixed cache TTL of 3600.
 */
package com.dradario.network.util;

import android.text.TextUtils;

import com.dradario.network.entity.IMServerListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Builds an IM server list from a known HTTP base URL and TCP addresses (direct boot, DNS config). */
public class IMServerListUtils {

    public static IMServerListEntity buildServerList(String httpUrl, List<String> tcpList) {
        List<IMServerListEntity.IMServerEndpoint> servers = new ArrayList<>();
        if (!TextUtils.isEmpty(httpUrl)) {
            // The HTTP endpoint always takes index 0, so its id is "http_0" and its weight is 100.
            servers.add(endpoint(httpUrl, "http", 0));
        }
        if (tcpList != null) {
            // The index is the position in the whole list, skipped blanks included, so ids keep
            // gaps: ["a:1", "", "b:2"] gives tcp_0 and tcp_2.
            for (int i = 0; i < tcpList.size(); i++) {
                if (!TextUtils.isEmpty(tcpList.get(i))) {
                    servers.add(endpoint(tcpList.get(i), "tcp", i));
                }
            }
        }
        IMServerListEntity entity = new IMServerListEntity();
        entity.setImServers(servers);
        entity.setServerTimestamp(System.currentTimeMillis());
        entity.setCacheTtl(3600L);
        return entity;
    }

    private static IMServerListEntity.IMServerEndpoint endpoint(String address, String protocol, int index) {
        IMServerListEntity.IMServerEndpoint ep = new IMServerListEntity.IMServerEndpoint();
        ep.setServerId(protocol + "_" + index);
        ep.setProtocols(Collections.singletonList(protocol));
        // Weight falls by one per index: index 0 gives 100 and index 5 gives 95. From index 99 on
        // it stays at the floor of 1.
        ep.setWeight(Math.max(1, 100 - index));
        ep.setStatus("ACTIVE");
        try {
            Utils.HostPortInfo hostPort = Utils.parseHostPort(address);
            ep.setIp(hostPort.getHost());
            ep.setPort(hostPort.getPort());
        } catch (IllegalArgumentException e) {
            ep.setIp(Utils.formatHost(address, false));
            ep.setPort(address.startsWith("https") ? 443 : 80);
        }
        return ep;
    }
}
