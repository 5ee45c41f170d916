package com.drasano.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks up this device's public IP: a GET whose reply body is the caller's address as text. The
 * lookup URL is a setting (system property "drasano.publicIpUrl"), by default the local server on
 * this machine. getPublicIp blocks; release ends the lookup thread.
 */
public class PublicIPUtils {

    public static final String KEY_PUBLIC_IP_URL = "drasano.publicIpUrl";
    public static final String DEFAULT_PUBLIC_IP_URL = "http://127.0.0.1:8780/ip";

    private static PublicIPUtils instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized PublicIPUtils getInstance() {
        if (instance == null) {
            instance = new PublicIPUtils();
        }
        return instance;
    }

    public String getPublicIp() throws InterruptedException, ExecutionException {
        return executor.submit(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    System.getProperty(KEY_PUBLIC_IP_URL, DEFAULT_PUBLIC_IP_URL)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            } finally {
                connection.disconnect();
            }
        }).get();
    }

    public void release() {
        synchronized (PublicIPUtils.class) {
            if (instance == this) {
                instance = null;
            }
        }
        executor.shutdown();
    }
}
