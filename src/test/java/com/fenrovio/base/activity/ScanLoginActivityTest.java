/*
 * Opens the web-login confirm screen for a fixed id and a key, taps confirm or cancel, and waits
 * for the screen to finish. It then reads the login record that the local API keeps under
 * "id/key". Step 1 marks a confirmation by the session user, and step 2 marks a refusal.
 */
package com.fenrovio.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A web login by QR code: the phone confirms it, or refuses it. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginActivityTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
    }

    @After
    public void stop() {
        session.stop();
    }

    private ScanLoginActivity open(String key) {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // Each key gets its own record, so "pc-1" with "key-a" is stored as "pc-1/key-a".
        ScanLoginActivity.start(scanner, "pc-1", key);
        return Robolectric.buildActivity(ScanLoginActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
    }

    @Test
    public void confirmAndRefuseReachTheServer() throws Exception {
        ScanLoginActivity confirming = open("key-a");
        confirming.mBinding.btConfirm.performClick();
        // The record is read only after the confirming screen has finished.
        LocalServerSession.waitFor("the confirmation", confirming::isFinishing);
        assertEquals(1, session.baseApi.webLogins.get("pc-1/key-a").step);
        assertEquals(session.uid, session.baseApi.webLogins.get("pc-1/key-a").uid);

        // A second key keeps the refusal apart from the earlier confirmation.
        ScanLoginActivity refusing = open("key-b");
        refusing.mBinding.btCancel.performClick();
        LocalServerSession.waitFor("the refusal", refusing::isFinishing);
        assertEquals(2, session.baseApi.webLogins.get("pc-1/key-b").step);
    }
}
