package com.dradario.network.entity;

/** A navigation node ("host:port" or a URL) that answers the IM server list; source tells where it came from. */
public class NavigationNodeEntity {
    private final String address;
    private final boolean fallback;
    private final String source;

    public NavigationNodeEntity(String address, boolean fallback, String source) {
        this.address = address == null ? "" : address;
        this.fallback = fallback;
        this.source = source;
    }

    public String getAddress() {
        return address;
    }

    public boolean isFallback() {
        return fallback;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return address + (fallback ? " (fallback)" : "") + " [" + source + "]";
    }
}
