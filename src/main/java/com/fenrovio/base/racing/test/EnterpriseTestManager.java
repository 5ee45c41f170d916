/*
 * Checks whether a URL can be reached through a given proxy configuration by running a GET on a
 * background IO thread and reporting the result on the main thread. getInstance lazily creates one
 * shared manager. testNetwork builds a client with 10-second timeouts and has ProxyManager wrap it
 * with the proxy. A successful status with a non-empty body counts as success. For SOCKS5 configs
 * the config is stored thread-locally through ThreadLocalAuthenticator before the call and cleared
 * afterwards.
 */
package com.fenrovio.base.racing.test;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.racing.interfaces.TestCallback;
import com.dradario.network.proxy.ProxyConfig;
import com.dradario.network.proxy.ProxyManager;
import com.dradario.network.proxy.ThreadLocalAuthenticator;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EnterpriseTestManager {
    private static volatile EnterpriseTestManager sInstance;

    private EnterpriseTestManager() {}

    public static EnterpriseTestManager getInstance() {
        // Double-checked locking: the volatile field is read once into a local, and the lock is
        // taken only while it is null, so concurrent first calls still create a single instance.
        EnterpriseTestManager instance = sInstance;
        if (instance == null) {
            synchronized (EnterpriseTestManager.class) {
                instance = sInstance;
                if (instance == null) {
                    instance = new EnterpriseTestManager();
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    public void testNetwork(ProxyConfig proxyConfig, String url, final TestCallback callback) {
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                // Stays false on any exception, a non-2xx status or an empty body, so the callback
                // gets true only after a full successful read.
                boolean success = false;
                try {

                        // Only SOCKS5 configs go into the thread-local; other proxy types and a
                        // null config skip this step, while the finally block clears it in every
                        // case.
                        if (proxyConfig != null && proxyConfig.type == ProxyManager.ProxyType.SOCKS5) {
                            ThreadLocalAuthenticator.setThreadProxyConfig(proxyConfig);
                        }

                        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
                        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
                        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);

                        OkHttpClient okHttpClient = builder.build();

                        // 创建带代理的OkHttpClient
                        OkHttpClient proxyOkHttpClient = ProxyManager.getInstance().getOkHttpClientWithProxy(okHttpClient, proxyConfig);

                        Response response = proxyOkHttpClient.newCall(new Request.Builder()
                                .url(url)
                                .get()
                                .build()
                       ).execute();

                       // string() reads and consumes the whole body; a successful status with an
                       // empty body still counts as failure.
                       if (response.isSuccessful() && !TextUtils.isEmpty(response.body().string())) {
                           success = true;
                       }
                       response.close();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 清理线程上下文
                    ThreadLocalAuthenticator.clearThreadProxyConfig();
                }

                // Copied into a final local because the lambda below can only capture effectively
                // final variables, and success is reassigned above.
                final boolean finalSuccess = success;
                // 测试完成回调
                ThreadUtils.getMainHandler().post(() -> {
                    // A null callback is allowed and the result is then dropped; the message
                    // passed is always the empty string.
                    if (callback != null) {
                        callback.onComplete(finalSuccess, "");
                    }
                });
            }
        });
    }
}
