/*
 * Builds a ShowDialog with a title, an info text, the cancel button hidden and a listener that
 * logs each answer. It shows the dialog and checks the info text and the hidden cancel. Tapping
 * confirm must log exactly one sure and dismiss the dialog at once.
 */
package com.fenrovio.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fenrovio.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The shared dialog: its texts show, the cancel button can be hidden, and a tap answers once and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShowDialogTest {

    @Test
    public void confirmAnswersAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Comparing the whole log with a single entry catches a missing answer, a doubled one or
        // an added cancel.
        List<String> answers = new ArrayList<>();
        ShowDialog dialog = new ShowDialog.Builder(activity)
                .setTitle("Logged out")
                .setInfo("Your account signed in on another device")
                .setCancelVisible(false)
                .setListener(new ShowDialog.OnListener() {
                    @Override
                    public void sure() {
                        answers.add("sure");
                    }

                    @Override
                    public void cancel() {
                        answers.add("cancel");
                    }
                })
                .build();
        dialog.show();
        // Idled so work posted while showing has run before the views are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Your account signed in on another device", dialog.infoView.getText().toString());
        // Looked up by id, so the check is made on the inflated view.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());

        dialog.sureView.performClick();
        assertEquals(List.of("sure"), answers);
        // No looper idle runs before this, so the dismissal must happen within the click.
        assertFalse(dialog.isShowing());
    }
}
