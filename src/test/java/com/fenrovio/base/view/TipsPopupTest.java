/*
 * Starts LoginActivity with offlineType 6 and searches its window for a shown TipsPopup, whose
 * content must be the account-change text. After its confirm button is tapped, no shown TipsPopup
 * may remain.
 */
package com.fenrovio.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.R;
import com.fenrovio.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Logged out because the account changed: the login screen tells why in a tips popup, closed by its button. */
@RunWith(RobolectricTestRunner.class)
public class TipsPopupTest {

    /**
     * A depth-first search that returns the first TipsPopup for which isShown holds, or null when
     * there is none. isShown needs the view and all its ancestors to be visible and attached, so a
     * hidden or removed popup counts as absent; the final assertNull relies on this.
     */
    private static TipsPopup find(View view) {
        if (view instanceof TipsPopup && view.isShown()) {
            return (TipsPopup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TipsPopup found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void accountChangeIsToldAndConfirmed() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LoginActivity.class).putExtra("offlineType", 6);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().visible().get();
        // Idled so a popup posted during start is in the window before the search.
        ShadowLooper.idleMainLooper();
        TipsPopup popup = find(activity.getWindow().getDecorView());
        assertNotNull(popup);
        assertEquals(activity.getString(R.string.offline_account_change),
                ((TextView) popup.findViewById(R.id.pop_content)).getText().toString());

        popup.confirmButton.performClick();
        // Idled so the dismissal completes before the second search.
        ShadowLooper.idleMainLooper();
        assertNull(find(activity.getWindow().getDecorView()));
    }
}
