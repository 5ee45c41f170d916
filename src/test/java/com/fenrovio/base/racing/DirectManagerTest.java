/*
 * Calls DirectManager.getBootInfo with a host and port and waits for its callback: the local
 * server's address yields its base URL and TCP node, while a port with nothing listening still
 * yields boot info but without config.
 */
package com.fenrovio.base.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.racing.direct.DirectManager;
import com.fenrovio.jimsdk.model.BootInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Direct boot by address: the server's configuration and its TCP node come back as boot info. */
@RunWith(RobolectricTestRunner.class)
public class DirectManagerTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
    }

    @After
    public void stop() {
        session.stop();
    }

    private BootInfo boot(String address) throws Exception {
        BootInfo[] result = new BootInfo[1];
        // The callback stores the result in a one-element array, since a lambda cannot assign a
        // local variable.
        DirectManager.getInstance().getBootInfo(ApplicationProvider.getApplicationContext(), address, info -> result[0] = info);
        // https is tried first, and the plain-HTTP local server drops it
        LocalServerSession.waitFor("the boot info", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void bootsFromTheServerAddress() throws Exception {
        BootInfo info = boot("127.0.0.1:" + session.server.httpPort());
        assertEquals(session.server.baseUrl(), info.getConfigInfo().getUrl());
        // The TCP address is built from the same loopback host and the server's TCP port.
        assertEquals("127.0.0.1:" + session.server.tcpPort(), info.getTcpAddress());

        // Nothing listens on port 1, yet a BootInfo still comes back, with a null config.
        assertNull(boot("127.0.0.1:1").getConfigInfo());
    }
}
