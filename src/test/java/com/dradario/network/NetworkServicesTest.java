/*
 * Tests three separate services against a LocalServer: the network quality detector's choice among
 * TCP endpoints, ProxyManager routing OkHttp requests through an HTTP proxy, and DeviceIdUtil
 * returning the same id after its cache and file are lost. The singletons involved are put back
 * after each test: detection is stopped and the proxy is switched back to NONE.
 */
package com.dradario.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SDKSPUtils;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.proxy.ProxyManager;
import com.dradario.network.quality.NetworkQualityDetector;
import com.dradario.network.util.DeviceIdUtil;
import com.dradario.network.util.IMServerListUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;

import localserver.LocalServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Network quality detection, proxy settings and the device id. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServicesTest {

    private LocalServer server;

    @Before
    public void start() throws Exception {
        com.blankj.utilcode.util.Utils.init(ApplicationProvider.getApplicationContext());
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void qualityDetectionPicksTheReachableServer() throws Exception {
        // Takes a free port and closes it, so connections to it are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String good = "127.0.0.1:" + server.tcpPort();
        // The base URL is empty because only the TCP endpoints matter here; the refused endpoint
        // is listed first.
        IMServerListEntity list = IMServerListUtils.buildServerList("", Arrays.asList("127.0.0.1:" + closedPort, good));
        ConnectConfigManager.getInstance().startNetworkQualityDetection(list);
        NetworkQualityDetector detector = IMServerListManager.getInstance().getNetworkQualityDetector();
        // Polls at most 200 times at 50 ms, about 10 seconds, without idling the looper.
        for (int i = 0; i < 200 && !detector.hasAvailableResults(); i++) {
            Thread.sleep(50);
        }
        IMServerListEntity.IMServerEndpoint best = detector.getBestAvailableServer();
        // Stops detection before the assertions, so it is stopped even when they fail.
        ConnectConfigManager.getInstance().stopNetworkQualityDetection();

        assertNotNull(best);
        assertEquals(good, best.getTcpUrl());
    }

    @Test
    public void httpProxySettingCarriesOkHttpRequests() throws Exception {
        ProxyManager proxy = ProxyManager.getInstance();
        // Empty user and password strings; the local server stands as the HTTP proxy.
        proxy.updateConfig(ProxyManager.ProxyType.HTTP, "127.0.0.1", server.httpPort(), "", "");
        proxy.switchTo(ProxyManager.ProxyType.HTTP);
        try {
            OkHttpClient client = proxy.getOkHttpClientWithProxy(new OkHttpClient());
            // The .invalid domain is reserved and never resolves, so the pong reply can only come
            // from the proxy server.
            try (Response response = client.newCall(new Request.Builder().url("http://through-proxy.invalid/zlcpig").build()).execute()) {
                assertEquals("pong", response.body().string());
            }
        } finally {
            // ProxyManager is shared, so switching back to NONE keeps later requests off the
            // proxy.
            proxy.switchTo(ProxyManager.ProxyType.NONE);
        }
    }

    @Test
    public void deviceIdSurvivesLosingItsFileAndCache() {
        Context context = ApplicationProvider.getApplicationContext();
        String id = DeviceIdUtil.getDeviceId(context);
        assertTrue(id.length() > 8);

        // Clears the in-memory id; the file is deleted only if getIdFile returns one.
        DeviceIdUtil.cachedDeviceId.set(null);
        File file = DeviceIdUtil.getIdFile(context);
        if (file != null) {
            file.delete();
        }

        // The id must come back unchanged, and the device_unique_id preference must hold it.
        assertEquals(id, DeviceIdUtil.getDeviceId(context));
        assertEquals(id, SDKSPUtils.getInstance().getString("device_unique_id"));
    }
}
