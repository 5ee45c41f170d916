/*
 * Runs one round of concurrent node probes and stores the ranked outcome. The constructor builds a
 * fixed-size executor and one shared OkHttpClient with 2-second connect and read timeouts, using
 * the platform's default trust manager and hostname verifier. checkNodes submits a RequestCall per
 * node, waits for all of them, sorts the results by success count and then total time, passes the
 * list to the cache manager and finally resets the IDNodeCache singleton.
 */
package com.fenrovio.jimsdk.dynamic.thread.pool;

import com.fenrovio.imsdk.BuildConfig;
import com.fenrovio.jimsdk.dynamic.IDNodeCache;
import com.fenrovio.jimsdk.dynamic.cache.IDNodeCacheManage;
import com.fenrovio.jimsdk.dynamic.model.NodeModel;
import com.fenrovio.jimsdk.dynamic.thread.RequestCall;
import com.drasano.Logger;

import java.net.Proxy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class ThreadPool {

    public OkHttpClient httpClient;
    public final ExecutorService executor;
    public X509TrustManager trustManager;
    public SSLSocketFactory socketFactory;
    public HostnameVerifier hostnameVerifier;

    public IDNodeCacheManage cacheManage;

    public ThreadPool(int length, IDNodeCacheManage cacheManage) {
        // ScheduleTask sizes this to the node count, so every probe in a round can run at the same
        // time.
        executor = Executors.newFixedThreadPool(length);
        this.cacheManage = cacheManage;
        // Must run before the builder, which reads the socketFactory, trustManager and
        // hostnameVerifier fields that initSsl fills.
        initSsl();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .followRedirects(true)
                .sslSocketFactory(socketFactory, trustManager)
                .hostnameVerifier(hostnameVerifier);
	    // With the build flag on, the client ignores any system proxy and connects directly.
	    if (BuildConfig.FLAG_ON_ALIAS) {
			builder.proxy(Proxy.NO_PROXY);
	    }
        httpClient = builder.build();
    }

    public static class UnSafeTrustManager implements X509TrustManager {

        private UnSafeTrustManager() {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public static class UnSafeHostnameVerifier implements HostnameVerifier {

        private UnSafeHostnameVerifier() {
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * A null KeyStore makes the factory use the platform's default CA store. The first
     * X509TrustManager it offers backs a fresh TLS context. Any exception is only printed, so the
     * fields set after the failing step stay null.
     */
    public final void initSsl() {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            // Stops here with an exception that the catch below prints, instead of building a
            // context with no X509 trust manager.
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            TrustManager[] trustManagers = new TrustManager[]{trustManager};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling timer thread until every probe of the round has finished or timed out.
     */
    public void checkNodes(List<NodeModel> nodeModels) {
        // 创建一个提交任务的任务列表
        List<RequestCall> tasks = new ArrayList<>();
        for (NodeModel nodeModel : nodeModels) {
            tasks.add(new RequestCall(httpClient, nodeModel));
        }
        try {
			// invokeAll returns the futures in the same order as the tasks, so results match the
			// input order before sorting.
			List<Future<NodeModel>> futures = executor.invokeAll(tasks);
			List<NodeModel> results = new ArrayList<>();
			for (Future<NodeModel> future : futures) {
				// get does not wait here, because invokeAll already did. If any task threw, get
				// throws ExecutionException, which abandons the whole round, so nothing is saved
				// or reset.
				results.add(future.get());
			}
			results.toString();
			// The list is sorted in place before saving, so the cache manager receives the nodes
			// already ranked.
			sortNodes(results);
			results.toString();
			//定时任务获取数据时，对数据进行排序后缓存
			cacheManage.saveNodes2(results);
			// Runs only after a successful save and is skipped together with it when the round
			// fails.
			IDNodeCache.getInstance().reset();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.logErrorWithTag("IDNodeCache", "定时任务获取本轮所有结果出错，错误信息: ----->" + e);
        } catch (ExecutionException e) {
            e.printStackTrace();
            Logger.logErrorWithTag("IDNodeCache", "定时任务获取本轮所有结果出错，错误信息: ----->" + e);
        }
    }

    /**
     * Orders by more successes first, then by smaller total time (not average time). For example,
     * A(5 successes, 900 ms), B(5, 600) and C(3, 100) become B, A, C. Collections.sort is stable,
     * so full ties keep their input order.
     */
    public final void sortNodes(List<NodeModel> nodes) {
		    Collections.sort(nodes, new Comparator<NodeModel>() {
			    @Override
			    public int compare(NodeModel o1, NodeModel o2) {
				    int compare = Integer.compare(o2.getSuccessTimes(), o1.getSuccessTimes());
				    if (compare == 0) {
					    return Long.compare(o1.getTotalTime(), o2.getTotalTime());
				    }
				    return compare;
			    }
		    });
    }

}
