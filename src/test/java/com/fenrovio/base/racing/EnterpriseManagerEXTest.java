/*
 * Tests enterprise racing and the system config poll against the local server. Setup fixes the
 * host base to the server's URL with a system property, prepares the network, and rebuilds the OIM
 * singleton; racing reports once through a callback with the boot info, errors, error text and a
 * code. Teardown clears the race cache, disconnects, drops OIM, clears the property and only then
 * stops the server. The poll test changes the server's data first, runs the timer's queued task
 * directly, then waits for the changes to reach the app.
 */
package com.fenrovio.base.racing;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dradario.network.entity.RaceHttpResultEntity;
import com.dradario.network.util.Utils;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.http.TcpHttpExceptionHandler;
import com.fenrovio.jimsdk.model.BootInfo;
import com.google.gson.Gson;
import com.owen.im.OIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Enterprise racing: the navigation nodes lead to the IM link, and the system config comes over it;
 * the config poll brings the server's later changes.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseManagerEXTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        // Cleared in stop, so later tests do not reach a server that is gone.
        System.setProperty(Utils.KEY_FIXED_HOST_BASE, session.server.baseUrl());
        Application app = ApplicationProvider.getApplicationContext();
        LocalServerSession.validatedNetwork();
        OIM.instance = null;
        OIM.getInstance().initDefault(app, new TcpHttpExceptionHandler());
    }

    @After
    public void stop() {
        // no network-quality check of this race (the stopped server's address) for the next one
        EnterpriseManagerEX.getInstance().clearRaceCache();
        // Must come before clearing the instance; afterwards getInstance would build a new,
        // unconnected OIM.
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
                    // A null error becomes "", so error[0] != null marks that a report came, and
                    // "" means the race succeeded.
                    error[0] = errorInfo == null ? "" : errorInfo;
                });
        // Racing is given up to 30000 ms rather than the shorter default wait.
        LocalServerSession.waitFor("the race", 30000, () -> error[0] != null);

        assertEquals("", error[0]);
        assertEquals("127.0.0.1:" + session.server.tcpPort(), result[0].getTcpAddress());
        assertEquals(session.server.baseUrl(), result[0].getConfigInfo().getUrl());
    }

    @Test
    public void aRacingStartedWhileAnotherRunsReportsOnceAndAlone() throws Exception {
        // the login screen's own racing is still on its way when the server address's Sure starts one
        List<String> reports = new CopyOnWriteArrayList<>();
        EnterpriseManagerEX.getInstance().racing(ApplicationProvider.getApplicationContext(), "10000000", false,
                (info, errors, errorInfo, code) -> reports.add("login screen"));
        EnterpriseManagerEX.getInstance().racing(ApplicationProvider.getApplicationContext(), "10000000", true,
                (info, errors, errorInfo, code) -> reports.add(info != null ? "server address" : "failed: " + errorInfo));
        LocalServerSession.waitFor("the race", 30000, () -> !reports.isEmpty());
        long settled = System.currentTimeMillis() + 3000;
        // Used as a pause: it holds 3 seconds after the first report so that a late second report
        // would still be seen.
        LocalServerSession.waitFor("a second report", () -> System.currentTimeMillis() > settled);

        // Exactly one report, from the racing started last, proves the two did not both report.
        assertEquals(List.of("server address"), reports);
    }

    @Test
    public void theConfigPollBringsTheServersChanges() throws Exception {
        BootInfo boot = new BootInfo();
        boot.setConfigInfo(new Gson().fromJson("{\"url\":\"" + session.server.baseUrl()
                + "\",\"oss_config_type\":\"2\",\"tenantCode\":\"tenant-t\"}", RaceHttpResultEntity.class));
        SpManager.getInstance().saveBootInfo(boot);
        SpManager.translateSwitch = true;
        // on the server: the storage is its own file store, and the administrator disables the account
        session.server.store.accounts.get(session.uid).disableStatus = 4;

        EnterpriseManagerEX manager = EnterpriseManagerEX.getInstance();
        manager.startPullSystemConfigTimer(session.server.baseUrl());
        try {
            // the poll the timer holds for 1 to 5 minutes, run now on the timer's own task
            Field timer = EnterpriseManagerEX.class.getDeclaredField("mScheduledExecutorService");
            // The executor field is private, so reflection is needed to reach the queued poll.
            timer.setAccessible(true);
            ((ScheduledThreadPoolExecutor) timer.get(manager)).getQueue().peek().run();
            // translateSwitch turning false shows the poll applied the disabled account's role
            // authority.
            LocalServerSession.waitFor("the role authority", () -> !SpManager.translateSwitch);
            LocalServerSession.waitFor("the system config", () -> "0".equals(UploadManager.getInstance().ossConfigType));
            // The new type is saved into the stored boot info as well, not only into
            // UploadManager.
            assertEquals("0", SpManager.getInstance().getBootInfo().getConfigInfo().getOss_config_type());
        } finally {
            // In finally so the timer stops even when a wait fails.
            manager.stopPullSystemConfigTimer();
        }
    }
}
