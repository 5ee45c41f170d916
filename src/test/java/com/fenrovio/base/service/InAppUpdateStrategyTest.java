/*
 * Shows the update popup for version 9.9.9 through a strategy from UpdateFactory, taps ignore,
 * then checks that a second InAppUpdateStrategy on the same activity declines that version. The
 * ignored version must therefore be kept outside the first strategy object.
 */
package com.fenrovio.base.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.arialyy.aria.core.Aria;
import com.fenrovio.base.http.api.AppUpdateApi;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The version check: a version the user ignored on the update popup is not offered again. */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateStrategyTest {

    /**
     * Only versionNumber varies and the other fields stay fixed. The JSON keys must match
     * UpdateResult's field names for Gson to fill them.
     */
    private static AppUpdateApi.UpdateResult latest(String version) {
        return new Gson().fromJson("{\"versionNumber\":\"" + version + "\",\"reminderType\":0,\"forceUpdate\":false,"
                + "\"storeUrl\":\"http://127.0.0.1/app.apk\",\"updateDescription\":\"fixes\"}", AppUpdateApi.UpdateResult.class);
    }

    @Test
    public void anIgnoredVersionIsNotOfferedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        Aria.init(activity.getApplicationContext());
        InAppUpdateStrategy strategy = (InAppUpdateStrategy) UpdateFactory.createUpdateStrategy(activity);
        // update answers true when it offers the version, which also creates the popup used below.
        assertTrue(strategy.update(latest("9.9.9")));
        ShadowLooper.idleMainLooper();
        strategy.popup.findViewById(com.fenrovio.base.R.id.pop_ignore_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new InAppUpdateStrategy(activity).update(latest("9.9.9")));
    }
}
