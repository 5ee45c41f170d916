/*
 * Points the network check's fixed host and its public-IP lookup at the local server through
 * system properties. It then runs the detection screen from a region start and waits for the check
 * to finish. The properties are set after the session starts, because they need its base URL. They
 * are cleared before it stops, so they do not carry over into later tests in the same JVM.
 */
package com.fenrovio.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dradario.network.util.Utils;
import com.drasano.util.PublicIPUtils;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Network detection before login: network, DNS, navigation and server checks against the local server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDetectionActivityTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        System.setProperty(Utils.KEY_FIXED_HOST_BASE, session.server.baseUrl());
        // The public-IP lookup is served from the "/ip" path of the same local server.
        System.setProperty(PublicIPUtils.KEY_PUBLIC_IP_URL, session.server.baseUrl() + "/ip");
    }

    @After
    public void stop() {
        System.clearProperty(Utils.KEY_FIXED_HOST_BASE);
        System.clearProperty(PublicIPUtils.KEY_PUBLIC_IP_URL);
        session.stop();
    }

    @Test
    public void everyStageSucceedsAgainstTheLocalServer() throws Exception {
        // A bare activity serves only as the launcher, so the intent that startWithRegion starts
        // can be read back from its shadow.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkDetectionActivity.startWithRegion(login, "10000000", true, "CN");
        NetworkDetectionActivity activity = Robolectric.buildActivity(NetworkDetectionActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        activity.mBinding.btNext.performClick();
        // Passes a 30000 ms limit, and the wait ends once the activity's checking flag turns
        // false.
        LocalServerSession.waitFor("the result", 30000, () -> !activity.checking);

        assertEquals(activity.getString(R.string.network_detection_good), activity.mBinding.tvType.getText().toString());
        // All four stages must be listed, and each must end in state 2 alongside the "good"
        // headline.
        assertEquals(4, activity.adapter.getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(2, activity.adapter.getItem(i).getState());
        }
    }
}
