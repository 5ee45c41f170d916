/*
 * Tests ConnectConfigManager and the server list racing against a LocalServer built for enterprise
 * 10000000. start points the host base and the fallback navigation nodes at the server and clears
 * the connect cache, so no test inherits an earlier result. stop clears both properties. Several
 * tests mix a refused port with the server's real TCP address and expect the real address to win,
 * with the refused port recorded in the failures. The remaining tests cover the two independent
 * DNS types, region detection from the default locale and an enterprise id the server does not
 * know.
 */
package com.dradario.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.test.core.app.ApplicationProvider;

import com.dradario.network.entity.ConnectConfigEntity;
import com.dradario.network.entity.ConnectErrorEntity;
import com.dradario.network.entity.IMServerListEntity;
import com.dradario.network.entity.NavigationNodeEntity;
import com.dradario.network.exception.ConnectException;
import com.dradario.network.race.IndependentlyDnsRaceTask;
import com.dradario.network.util.IMServerListUtils;
import com.dradario.network.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import localserver.LocalServer;

/** Enterprise connect config against the local server: gamelist, navigation, HTTP and TCP racing. */
@RunWith(RobolectricTestRunner.class)
public class ConnectConfigManagerTest {

    /**
     * The id the server is started with; the unknown-enterprise test uses 99999999, which the
     * server does not have.
     */
    private static final String ENTERPRISE_ID = "10000000";

    private LocalServer server;

    @Before
    public void start() throws Exception {
        com.blankj.utilcode.util.Utils.init(ApplicationProvider.getApplicationContext());
        server = new LocalServer("127.0.0.1", null, "tenant-t", ENTERPRISE_ID).start(0, 0);
        System.setProperty(Utils.KEY_FIXED_HOST_BASE, server.baseUrl());
        System.setProperty(NavTcpConfigManager.KEY_FALLBACK_NODES, "127.0.0.1:" + server.httpPort());
        // The manager is a singleton, so a cache left by an earlier test would otherwise answer
        // connect without any racing.
        ConnectConfigManager.getInstance().clearConnectCache();
    }

    @After
    public void stop() {
        System.clearProperty(Utils.KEY_FIXED_HOST_BASE);
        System.clearProperty(NavTcpConfigManager.KEY_FALLBACK_NODES);
        server.stop();
    }

    /**
     * The address each race is expected to pick: the server's TCP port on 127.0.0.1.
     */
    private String tcpAddress() {
        return "127.0.0.1:" + server.tcpPort();
    }

    @Test
    public void connectRacesTheGamelistServersOfTheEnterprise() {
        ConnectConfigEntity config = ConnectConfigManager.getInstance().connect(ENTERPRISE_ID, true);

        assertEquals(tcpAddress(), config.getRacTcpResult().getUrl());
        assertEquals(server.baseUrl(), config.getRacHttpResult().getUrl());
        // An empty error type code means the connect recorded no failure.
        assertEquals("", config.getConnectError().getErrorCodeBuilder().getErrorTypeCode());
    }

    @Test
    public void refusedHeavierServerLosesToTheNextWeightGroup() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The refused port is listed first and the working TCP address second, in a list built on
        // the server's base URL.
        IMServerListEntity list = IMServerListUtils.buildServerList(server.baseUrl(),
                Arrays.asList("127.0.0.1:" + closedPort, tcpAddress()));

        ConnectConfigEntity config = ConnectConfigManager.getInstance().connectWithImServers(ENTERPRISE_ID, list, true);

        assertEquals(tcpAddress(), config.getRacTcpResult().getUrl());
        // The refused port must still appear in the TCP failure text, even though the connect
        // succeeded.
        assertTrue(config.getConnectError().getTcpFailure().toString().contains(String.valueOf(closedPort)));
    }

    @Test
    public void navigationRaceSkipsARefusedNodeAndCachesTheList() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The refused node comes first, so the race has to move past it to the server's node.
        List<NavigationNodeEntity> nodes = Arrays.asList(
                new NavigationNodeEntity("127.0.0.1:" + closedPort, false, "DNS"),
                new NavigationNodeEntity("127.0.0.1:" + server.httpPort(), false, "DNS"));

        IMServerListEntity list = IMServerListManager.getInstance().getIMServerList(ENTERPRISE_ID, nodes, "CN", true, new ConnectErrorEntity());
        assertEquals(tcpAddress(), list.getTcpEndpoints().get(0).getTcpUrl());

        // No nodes and false this time; the same TCP address is expected from what the first call
        // kept.
        IMServerListEntity cached = IMServerListManager.getInstance().getIMServerList(ENTERPRISE_ID, null, "CN", false, new ConnectErrorEntity());
        assertEquals(tcpAddress(), cached.getTcpEndpoints().get(0).getTcpUrl());
    }

    @Test
    public void independentlyConfiguredDnsGivesTheEnterpriseServersFromBothResolvers() {
        // Both DNS type strings are run against the same server and must give the same TCP
        // address.
        for (String dnsType : new String[]{"dns_independently_ali_4a", "dns_independently_cf_4a"}) {
            IMServerListEntity list = new IndependentlyDnsRaceTask(ENTERPRISE_ID, dnsType, 1, new ConnectErrorEntity()).execute();
            // The DNS type is the assertion message, so a failure shows which resolver gave the
            // wrong answer.
            assertEquals(dnsType, tcpAddress(), list.getTcpEndpoints().get(0).getTcpUrl());
        }
    }

    @Test
    public void aGermanDeviceOutsideChinaTakesTheEuropeanRegion() {
        // The default Locale is global to the JVM, so it is saved here and restored in finally.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // With the German default locale, detectRegion is expected to return EU.
            assertEquals("EU", ConnectConfigManager.getInstance().detectRegion());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void unknownEnterpriseFailsFastAsNonexistent() {
        try {
            ConnectConfigManager.getInstance().connect("99999999", true);
            fail("connected to an unknown enterprise id");
        } catch (ConnectException e) {
            // An unknown id must be a fatal error with type code 01 and a non-empty OSS failure
            // record.
            assertTrue(e.getConnectError().isFatalError());
            assertEquals("01", e.getConnectError().getErrorCodeBuilder().getErrorTypeCode());
            assertFalse(e.getConnectError().getOssFailure().isEmpty());
        }
    }
}
