package com.dradario.network.proxy;

import android.text.TextUtils;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * The JVM-wide Authenticator (installed by ProxyManager): answers a proxy's credential request with
 * the proxy config of the asking thread, so race tasks on different threads can use different proxies.
 */
public class ThreadLocalAuthenticator extends Authenticator {

    public static final ThreadLocalAuthenticator INSTANCE = new ThreadLocalAuthenticator();

    private static final ThreadLocal<ProxyConfig> THREAD_CONFIG = new ThreadLocal<>();

    public static void setThreadProxyConfig(ProxyConfig config) {
        THREAD_CONFIG.set(config);
    }

    public static void clearThreadProxyConfig() {
        THREAD_CONFIG.remove();
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        ProxyConfig config = THREAD_CONFIG.get();
        if (config == null || getRequestorType() != RequestorType.PROXY || TextUtils.isEmpty(config.username)) {
            return null;
        }
        return new PasswordAuthentication(config.username,
                config.password == null ? new char[0] : config.password.toCharArray());
    }
}
