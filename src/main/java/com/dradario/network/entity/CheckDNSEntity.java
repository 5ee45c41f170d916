package com.dradario.network.entity;

import java.util.ArrayList;
import java.util.List;

/** Result of the DNS check: the navigation nodes the main and backup resolvers gave. */
public class CheckDNSEntity extends CheckBaseEntity {
    private List<NavigationNodeEntity> dnsResult = new ArrayList<>();

    public List<NavigationNodeEntity> getDnsResult() {
        return dnsResult;
    }

    public void setDnsResult(List<String> addresses) {
        List<NavigationNodeEntity> nodes = new ArrayList<>();
        for (String address : addresses) {
            nodes.add(new NavigationNodeEntity(address, false, "DNS"));
        }
        this.dnsResult = nodes;
    }
}
