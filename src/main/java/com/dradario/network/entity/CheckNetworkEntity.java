package com.dradario.network.entity;

/** Result of the network check: device network and connectivity, and the region it detected. */
public class CheckNetworkEntity extends CheckBaseEntity {
    private String region;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
