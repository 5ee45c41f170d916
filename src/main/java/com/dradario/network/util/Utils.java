package com.dradario.network.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.dradario.network.race.base.TaskMetrics;
import com.drasano.util.PublicIPUtils;

import java.util.List;
import java.util.Locale;

/** Address helpers of the network package. */
public class Utils {

    /**
     * Setting: the fixed hosts the code names (DNS-over-HTTPS resolvers, the gamelist file host) are
     * never called; their requests go to this base URL instead (system property
     * "network.fixedHostBase", by default the local server on this machine).
     */
    public static final String KEY_FIXED_HOST_BASE = "network.fixedHostBase";
    public static final String DEFAULT_FIXED_HOST_BASE = "http://127.0.0.1:8780";

    /** Rewrites a URL on a fixed host (scheme://host[:port]/path) to the same path on the configured base. */
    public static String redirectFixedHost(String url) {
        String base = normalizeUrl(System.getProperty(KEY_FIXED_HOST_BASE, DEFAULT_FIXED_HOST_BASE));
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /** Splits "host:port", "[v6]:port" or a URL into host and port; throws IllegalArgumentException when there is no valid port. */
    public static HostPortInfo parseHostPort(String address) {
        if (TextUtils.isEmpty(address)) {
            throw new IllegalArgumentException("empty address");
        }
        String raw = address.trim();
        int scheme = raw.indexOf("://");
        if (scheme >= 0) {
            raw = raw.substring(scheme + 3);
        }
        int slash = raw.indexOf('/');
        if (slash >= 0) {
            raw = raw.substring(0, slash);
        }
        int colon = raw.lastIndexOf(':');
        if (colon <= 0 || colon == raw.length() - 1) {
            throw new IllegalArgumentException("no port in address: " + address);
        }
        String host = raw.substring(0, colon);
        if (host.startsWith("[") && host.endsWith("]")) {
            host = host.substring(1, host.length() - 1);
        }
        int port;
        try {
            port = Integer.parseInt(raw.substring(colon + 1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad port in address: " + address);
        }
        if (port <= 0 || port > 65535) {
            throw new IllegalArgumentException("bad port in address: " + address);
        }
        return new HostPortInfo(host, port);
    }

    /** Trims the address and its trailing slashes; drops the scheme unless keepScheme. */
    public static String formatHost(String host, boolean keepScheme) {
        String out = normalizeUrl(host == null ? "" : host.trim());
        int scheme = out.indexOf("://");
        if (!keepScheme && scheme >= 0) {
            out = out.substring(scheme + 3);
        }
        return out;
    }

    public static String ensureHttpScheme(String url) {
        return url.contains("://") ? url : "http://" + url;
    }

    public static String withScheme(String url, boolean https) {
        if (url.contains("://")) {
            return url;
        }
        return (https ? "https://" : "http://") + url;
    }

    /** Drops trailing slashes. */
    public static String normalizeUrl(String url) {
        String out = url;
        while (out.endsWith("/")) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    /** Domain nodes are served over HTTPS, IP nodes over HTTP. */
    public static boolean isHttpsNode(String nodeType) {
        return "dns".equals(nodeType);
    }

    /** Whether the device is on a Chinese network (the operator's country, else the locale). */
    public static boolean isChinaIp() {
        Context context = com.blankj.utilcode.util.Utils.getApp();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getNetworkCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return "cn".equalsIgnoreCase(country);
    }

    /** (reaches the internet: the public IP lookup answers, is a Chinese network). */
    public static Pair<Boolean, Boolean> getConnectionAndRegion() {
        boolean connected;
        PublicIPUtils ipUtils = PublicIPUtils.getInstance();
        try {
            connected = !TextUtils.isEmpty(ipUtils.getPublicIp());
        } catch (Exception e) {
            connected = false;
        } finally {
            ipUtils.release();
        }
        return new Pair<>(connected, isChinaIp());
    }

    /** A stand-in enterprise id for probes made without one: the MD5 of "default" and the index. */
    public static String getDefaultMd5(int index) {
        try {
            return DecoderUtil.md5Hex("default" + index);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatMetrics(String tag, List<TaskMetrics> metrics) {
        StringBuilder sb = new StringBuilder(tag).append('[');
        for (TaskMetrics m : metrics) {
            sb.append(m.getTag()).append(' ').append(m.getDuration()).append("ms ")
                    .append(m.isSuccess() ? "ok" : "fail").append("; ");
        }
        return sb.append(']').toString();
    }

    public static class HostPortInfo {
        private final String host;
        private final int port;

        public HostPortInfo(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }
}
