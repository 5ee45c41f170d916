package com.fenrovio.base.racing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.test.core.app.ApplicationProvider;

import com.dradario.network.util.Utils;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.jimsdk.http.TcpHttpExceptionHandler;
import com.fenrovio.jimsdk.model.BootInfo;
import com.owen.im.OIM;
import com.owen.im.net.listener.manager.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Enterprise racing: the navigation nodes lead to the IM link, and the system config comes over it. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseManagerEXTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        System.setProperty(Utils.KEY_FIXED_HOST_BASE, session.server.baseUrl());
        Application app = ApplicationProvider.getApplicationContext();
        // a validated network, as the IM client checks before it connects
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        NetworkManager.getInstance().init(app);
        OIM.instance = null;
        OIM.getInstance().initDefault(app, new TcpHttpExceptionHandler());
    }

    @After
    public void stop() {
        OIM.getInstance().getConnectionManager().disconnect();
        OIM.instance = null;
        System.clearProperty(Utils.KEY_FIXED_HOST_BASE);
        session.stop();
    }

    @Test
    public void racingConnectsAndBringsTheSystemConfig() throws Exception {
        BootInfo[] result = new BootInfo[1];
        String[] error = new String[1];
        EnterpriseManagerEX.getInstance().racing(ApplicationProvider.getApplicationContext(), "10000000", true,
                (info, errors, errorInfo, code) -> {
                    result[0] = info;
                    error[0] = errorInfo == null ? "" : errorInfo;
                });
        LocalServerSession.waitFor("the race", 30000, () -> error[0] != null);

        assertEquals("", error[0]);
        assertEquals("127.0.0.1:" + session.server.tcpPort(), result[0].getTcpAddress());
        assertEquals(session.server.baseUrl(), result[0].getConfigInfo().getUrl());
    }
}
