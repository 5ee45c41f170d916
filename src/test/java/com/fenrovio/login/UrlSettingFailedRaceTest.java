package com.fenrovio.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.racing.enterprise.EnterpriseManagerEX;
import com.fenrovio.base.view.ShowDialog;
import com.fenrovio.jimsdk.http.TcpHttpExceptionHandler;
import com.fenrovio.login.activity.UrlCheckActivity;
import com.fenrovio.login.activity.UrlSettingActivity;
import com.owen.im.OIM;
import com.owen.im.net.listener.manager.NetworkManager;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** An id the local server doesn't know fails racing; confirming the dialog opens the URL check. */
@RunWith(RobolectricTestRunner.class)
public class UrlSettingFailedRaceTest {

    @Test
    public void aFailedRaceOpensTheUrlCheck() throws Exception {
        LocalServer server = new LocalServer("127.0.0.1", null, "tenant-t", "10000000").start(0, 0);
        System.setProperty("network.fixedHostBase", server.baseUrl());
        Application app = ApplicationProvider.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Utils.init(app);
        NetworkManager.getInstance().init(app);
        OIM.instance = null;
        OIM.getInstance().initDefault(app, new TcpHttpExceptionHandler());
        // no network-quality check of an earlier race in this JVM
        EnterpriseManagerEX.getInstance().clearRaceCache();
        try (ActivityScenario<UrlSettingActivity> scenario = ActivityScenario.launch(UrlSettingActivity.class)) {
            scenario.onActivity(activity -> {
                activity.mBinding.et.setText("unknown1");
                activity.mBinding.sure.performClick();
            });
            long end = System.currentTimeMillis() + 60000;
            while (!(ShadowDialog.getLatestDialog() instanceof ShowDialog) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            ((ShowDialog) ShadowDialog.getLatestDialog()).sureView.performClick();
            scenario.onActivity(activity -> assertEquals(UrlCheckActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName()));
        } finally {
            OIM.getInstance().getConnectionManager().disconnect();
            OIM.instance = null;
            server.stop();
            System.clearProperty("network.fixedHostBase");
        }
    }
}
