/*
 * Launches the picker for a result, checks the adapter's full list and a filtered one, then taps
 * the only row left and reads the result the activity finished with.
 */
package com.fenrovio.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;

import androidx.test.core.app.ActivityScenario;

import com.fenrovio.login.activity.CountryCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Country code picker: the list comes from the shipped country database, a search narrows it, a tap answers the code. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

    @Test
    public void searchByPrefixThenPickAnswersTheCode() {
        try (ActivityScenario<CountryCodeActivity> scenario = ActivityScenario.launchActivityForResult(CountryCodeActivity.class)) {
            scenario.onActivity(activity -> {
                // Twelve is the number of entries the shipped database is expected to hold, so
                // this count ties the test to that data.
                assertEquals(12, activity.adapter.getData().size());
                activity.mBinding.etSearch.setText("44");
                // The filtering is posted to the main looper, so the looper is run before the
                // count is read; the search text 44 should leave one row.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(1, activity.adapter.getData().size());
                // Robolectric lays out no views by itself: without measuring and laying out the
                // list, no view holder exists for position 0 and the lookup returns null.
                activity.mBinding.rv.measure(0, 0);
                activity.mBinding.rv.layout(0, 0, 1080, 1920);
                activity.mBinding.rv.findViewHolderForAdapterPosition(0).itemView.performClick();
            });
            Instrumentation.ActivityResult result = scenario.getResult();
            assertEquals(Activity.RESULT_OK, result.getResultCode());
            assertEquals("44", result.getResultData().getStringExtra("code"));
        }
    }
}
