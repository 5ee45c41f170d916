package com.fenrovio.mediapick.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The HTTPS settings the picker's downloads use, handed in by the app whenever its certificate
 * policy changes; reset returns to the platform defaults (all null).
 */
public class HttpsUtils {

    private static final HttpsUtils INSTANCE = new HttpsUtils();

    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager trustManager;
    private HostnameVerifier hostnameVerifier;

    public static HttpsUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void setSslParams(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager, HostnameVerifier hostnameVerifier) {
        this.sslSocketFactory = sslSocketFactory;
        this.trustManager = trustManager;
        this.hostnameVerifier = hostnameVerifier;
    }

    public synchronized void resetSslParams() {
        setSslParams(null, null, null);
    }
}
