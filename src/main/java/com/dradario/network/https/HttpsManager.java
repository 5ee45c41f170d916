/*
 * Keeps one process-wide set of TLS settings for the app's nodes and hands it to OkHttp builders
 * and to registered third-party clients. initRemoteCertificate builds the set on its first
 * successful call and then notifies the callbacks registered so far. ignoreOkHttpHttpsVerify
 * applies the installed set to a builder, or builds a fresh one if none is installed yet.
 * Certificates are still checked by the platform's default trust manager; only host-name matching
 * is relaxed, and only for IP-literal hosts.
 */
package com.dradario.network.https;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * HTTPS settings of the app's own nodes, which are reached by IP address: the certificate is not
 * matched against a host name. initRemoteCertificate installs these settings and tells the
 * registered third-party clients (Glide, media picker) to take them over.
 */
public class HttpsManager {

    private static final HttpsManager INSTANCE = new HttpsManager();

    /**
     * Copy-on-write so a callback can be registered while initRemoteCertificate iterates the list
     * on another thread.
     */
    private final List<ResetThirdPartHttpsCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Volatile so the getters see the value written under the lock in initRemoteCertificate; it
     * stays null until the first successful install.
     */
    private volatile SSLParams currentParams;

    public static HttpsManager getInstance() {
        return INSTANCE;
    }

    public interface ResetThirdPartHttpsCallback {
        void onReset(boolean isTrustAll);
    }

    public static class SSLParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
        public HostnameVerifier verifier;
    }

    public void registerResetCallback(ResetThirdPartHttpsCallback callback) {
        callbacks.add(callback);
    }

    /** Installs the settings once; the third-party clients are told when they change. */
    public synchronized void initRemoteCertificate() throws Exception {
        // Later calls return here, so the callbacks fire at most once per process. If
        // trustAllParams throws, currentParams stays null and a later call tries again.
        if (currentParams != null) {
            return;
        }
        currentParams = trustAllParams();
        for (ResetThirdPartHttpsCallback callback : callbacks) {
            callback.onReset(true);
        }
    }

    public SSLParams getCurrentHttpsVerifySSLParam() {
        return currentParams;
    }

    public void ignoreOkHttpHttpsVerify(OkHttpClient.Builder builder) throws Exception {
        // With nothing installed yet, each call builds new SSLParams, so such a builder does not
        // share the socket factory that initRemoteCertificate later installs.
        SSLParams params = currentParams != null ? currentParams : trustAllParams();
        builder.sslSocketFactory(params.sslSocketFactory, params.trustManager).hostnameVerifier(params.verifier);
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted CAs.
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    private static boolean isIpAddress(String hostname) {
        return hostname != null
                && (hostname.matches("\\d{1,3}(\\.\\d{1,3}){3}") || hostname.indexOf(':') >= 0);
    }

    private static SSLParams trustAllParams() throws Exception {
        final X509TrustManager defaultTrustManager = defaultTrustManager();
        // Each check is passed unchanged to the default trust manager, so a chain that no default
        // CA signed still fails the handshake.
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                defaultTrustManager.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                defaultTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaultTrustManager.getAcceptedIssuers();
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
        SSLParams params = new SSLParams();
        params.sslSocketFactory = context.getSocketFactory();
        params.trustManager = trustManager;
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // An IP-literal host passes without its name being compared to the certificate; any other
        // host, such as example.com, goes through the default verifier's name check.
        params.verifier = (hostname, session) -> isIpAddress(hostname) || defaultVerifier.verify(hostname, session);
        return params;
    }
}
