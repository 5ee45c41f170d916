/*
 * Starts the text screen through its static start from a bare launcher, builds it from the
 * captured intent, and checks that its text view shows the passed string unchanged; no server is
 * needed.
 */
package com.fenrovio.base.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A scanned plain text opens the text screen, which shows it. */
@RunWith(RobolectricTestRunner.class)
public class ScanTextActivityTest {

    @Test
    public void showsScannedText() {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ScanTextActivity.start(scanner, "hello from a QR code");
        // getNextStartedActivity returns the queued intent and removes it from the queue.
        Intent started = Shadows.shadowOf(scanner).getNextStartedActivity();
        ScanTextActivity activity = Robolectric.buildActivity(ScanTextActivity.class, started).setup().get();
        assertEquals("hello from a QR code", activity.mBinding.textTv.getText().toString());
    }
}
