package com.dradario.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dradario.network.entity.CheckBaseEntity;
import com.dradario.network.entity.CheckBaseEntity.ConnectCheckResultEntity;
import com.dradario.network.entity.CheckDNSEntity;
import com.dradario.network.entity.CheckNavEntity;
import com.dradario.network.entity.CheckNetworkEntity;
import com.dradario.network.entity.CheckServerEntity;
import com.dradario.network.entity.NavigationNodeEntity;
import com.dradario.network.interfaces.ConnectCheckListener;
import com.dradario.network.util.Utils;
import com.drasano.util.PublicIPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

/** The connectivity diagnostics the network detection screen shows, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectCheckManagerTest {

    private LocalServer server;
    /**
     * Filled by the listener and drained by types(); both sides synchronize on the list itself so
     * adding and reading never overlap.
     */
    private final List<ConnectCheckResultEntity> items = new ArrayList<>();
    /**
     * The entity from the last onCheckFinished; awaitFinished sets it back to null so a second
     * check in the same test waits for its own result.
     */
    private CheckBaseEntity finished;

    @Before
    public void start() throws Exception {
        com.blankj.utilcode.util.Utils.init(ApplicationProvider.getApplicationContext());
        // The actual ports are read back through httpPort, tcpPort and baseUrl rather than fixed
        // in the test.
        server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
        // Points the host base at the server; the DNS failure test overrides this with a closed
        // port, and stop clears either value.
        System.setProperty(Utils.KEY_FIXED_HOST_BASE, server.baseUrl());
        ConnectCheckManager.getInstance().setListener(new ConnectCheckListener() {
            @Override
            public void onItemChecked(ConnectCheckResultEntity entity) {
                synchronized (items) {
                    items.add(entity);
                }
            }

            @Override
            public void onCheckFinished(CheckBaseEntity entity) {
                finished = entity;
            }
        });
    }

    @After
    public void stop() {
        // Cancels before the server stops, so a check still in flight does not carry into the next
        // test.
        ConnectCheckManager.getInstance().cancelAll();
        System.clearProperty(Utils.KEY_FIXED_HOST_BASE);
        server.stop();
    }

    private CheckBaseEntity awaitFinished() throws InterruptedException {
        // At most 400 rounds of 50 ms, about 20 seconds; each round idles the Robolectric main
        // looper so work queued on it can run.
        for (int i = 0; i < 400 && finished == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("check did not finish", finished);
        CheckBaseEntity result = finished;
        // Cleared so the next awaitFinished cannot return this same result again.
        finished = null;
        return result;
    }

    private List<Integer> types() {
        List<Integer> out = new ArrayList<>();
        synchronized (items) {
            for (ConnectCheckResultEntity item : items) {
                out.add(item.getType());
            }
            // Clearing here means each call returns only the items since the previous call, so the
            // navigation items stay out of the server check's list.
            items.clear();
        }
        return out;
    }

    @Test
    public void navigationThenServerCheckReportEachNode() throws Exception {
        int closedPort;
        // Opens a socket on a free port and closes it at once, leaving a port number on which
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // One node answers on the server's HTTP port and the other is refused, so both success and
        // failure types are expected.
        List<NavigationNodeEntity> nodes = Arrays.asList(
                new NavigationNodeEntity("127.0.0.1:" + server.httpPort(), false, "DNS"),
                new NavigationNodeEntity("127.0.0.1:" + closedPort, false, "DNS"));

        ConnectCheckManager.getInstance().checkNav("10000000", "CN", nodes);
        CheckNavEntity nav = (CheckNavEntity) awaitFinished();
        List<Integer> navTypes = types();
        assertTrue(nav.isSuccess());
        // Checks only that each type is present, not the order or count of reported items.
        assertTrue(navTypes.contains(ConnectCheckResultEntity.TYPE_NAV_SUCCESS_GAMELIST));
        assertTrue(navTypes.contains(ConnectCheckResultEntity.TYPE_NAV_SUCCESS_NORMAL));
        assertTrue(navTypes.contains(ConnectCheckResultEntity.TYPE_NAV_FAIL_NORMAL_DISABLED));

        // Feeds the navigation result from the first check into the server check, so the two
        // checks must run in this order.
        ConnectCheckManager.getInstance().checkServer(nav.getNavResult());
        CheckServerEntity servers = (CheckServerEntity) awaitFinished();
        assertTrue(servers.isSuccess());
        // Exactly one item, the server success, is expected after the navigation items were
        // drained.
        assertEquals(Arrays.asList(ConnectCheckResultEntity.TYPE_SERVER_SUCCESS), types());
    }

    @Test
    public void networkCheckReachesThePublicIpService() throws Exception {
        // Sends the public IP lookup to the server's /ip path; the finally block clears it so
        // later tests use the default again.
        System.setProperty(PublicIPUtils.KEY_PUBLIC_IP_URL, server.baseUrl() + "/ip");
        try {
            ConnectCheckManager.getInstance().checkNetwork();
            CheckNetworkEntity network = (CheckNetworkEntity) awaitFinished();

            assertTrue(network.isSuccess());
            // Unlike the navigation test, this checks the exact order: internet success first,
            // then connect success.
            assertEquals(Arrays.asList(ConnectCheckResultEntity.TYPE_NETWORK_SUCCESS_INTERNET,
                    ConnectCheckResultEntity.TYPE_NETWORK_SUCCESS_CONNECT), types());
        } finally {
            System.clearProperty(PublicIPUtils.KEY_PUBLIC_IP_URL);
        }
    }

    @Test
    public void dnsCheckReadsNavigationNodesFromBothResolvers() throws Exception {
        ConnectCheckManager.getInstance().checkDns("10000000", "CN");
        CheckDNSEntity dns = (CheckDNSEntity) awaitFinished();

        assertTrue(dns.isSuccess());
        // The first DNS result must be the server's own HTTP address.
        assertEquals("127.0.0.1:" + server.httpPort(), dns.getDnsResult().get(0).getAddress());
        assertEquals(Arrays.asList(ConnectCheckResultEntity.TYPE_DNS_SUCCESS_MAIN, ConnectCheckResultEntity.TYPE_DNS_SUCCESS_BACKUP), types());
    }

    @Test
    public void dnsCheckReportsBothResolversFailingWhenNoneAnswers() throws Exception {
        // Host base on a closed port, so neither resolver gets an answer.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(Utils.KEY_FIXED_HOST_BASE, "http://127.0.0.1:" + socket.getLocalPort());
        }
        ConnectCheckManager.getInstance().checkDns("10000000", "CN");
        CheckDNSEntity dns = (CheckDNSEntity) awaitFinished();

        assertFalse(dns.isSuccess());
        // With both resolvers failing, no node is returned and the overall result is not a
        // success.
        assertTrue(dns.getDnsResult().isEmpty());
        assertEquals(Arrays.asList(ConnectCheckResultEntity.TYPE_DNS_FAIL_MAIN, ConnectCheckResultEntity.TYPE_DNS_FAIL_BACKUP), types());
    }
}
