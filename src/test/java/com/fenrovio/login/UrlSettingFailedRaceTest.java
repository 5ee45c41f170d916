/*
 * Drives the URL-setting screen against a fresh local server. The test hands the server's base URL
 * in through the network.fixedHostBase system property and rebuilds the IM singleton. It then
 * enters an id the server does not know and confirms, and waits up to a minute for the
 * connection-errors dialog. Confirming that dialog must make the URL check screen the next
 * activity started. The finally block undoes the connection, the singleton, the server and the
 * property even when an assertion fails.
 */
package com.fenrovio.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.jimsdk.http.TcpHttpExceptionHandler;
import com.fenrovio.login.activity.UrlCheckActivity;
import com.fenrovio.login.activity.UrlSettingActivity;
import com.owen.im.OIM;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An id the local server doesn't know fails racing; confirming the dialog opens the URL check. */
@RunWith(RobolectricTestRunner.class)
public class UrlSettingFailedRaceTest {

    @Test
    public void aFailedRaceOpensTheUrlCheck() throws Exception {
        LocalServer server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
        System.setProperty("network.fixedHostBase", server.baseUrl());
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        LocalServerSession.validatedNetwork();
        // Nulling the static instance before getInstance means initDefault runs on an object built
        // for this test's application, not one left by an earlier test in the same JVM.
        OIM.instance = null;
        OIM.getInstance().initDefault(app, new TcpHttpExceptionHandler());
        // no network-quality check of an earlier race in this JVM
        EnterpriseManagerEX.getInstance().clearRaceCache();
        try (ActivityScenario<UrlSettingActivity> scenario = ActivityScenario.launch(UrlSettingActivity.class)) {
            // Text entry and the click run inside onActivity, on the main thread, against the
            // launched activity.
            scenario.onActivity(activity -> {
                activity.mBinding.et.setText("unknown1");
                activity.mBinding.sure.performClick();
            });
            // The race answers asynchronously, so the latest dialog is polled until it is a
            // ShowDialog, giving up after 60000 ms.
            LocalServerSession.waitFor("the connection-errors dialog", 60000, () -> ShadowDialog.getLatestDialog() instanceof ShowDialog);
            ((ShowDialog) ShadowDialog.getLatestDialog()).sureView.performClick();
            // getNextStartedActivity returns the intent Robolectric recorded when the dialog's
            // confirm view started the next screen.
            scenario.onActivity(activity -> assertEquals(UrlCheckActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName()));
        } finally {
            // The IM link is disconnected before the singleton is dropped, so no connection
            // outlives the reference to it.
            OIM.getInstance().getConnectionManager().disconnect();
            OIM.instance = null;
            server.stop();
            System.clearProperty("network.fixedHostBase");
        }
    }
}
