/*
 * Signs in a fixed user by saving a login that holds only a UID, clears any saved pattern and
 * error count for that UID, and then opens the lock screen. The screen's mode comes from the
 * "type" extra: 100 is used to set a new pattern, 101 to change it and 102 to verify it. The draw
 * helper dispatches synthetic touches over the 3 by 3 grid. Each draw idles the main looper, so
 * the screen's reaction has landed before the assertions run.
 */
package com.fenrovio.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.R;
import com.fenrovio.base.utils.PatternCipherUtil;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.base.view.custom.lockview.PatternLockerView;
import com.fenrovio.jimsdk.http.model.LoginModel;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The gesture lock: a new pattern is drawn twice and saved; a wrong or too short one is refused. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockActivityTest {

    /**
     * The key under which patterns and error counts are stored; it matches the login saved in
     * setup.
     */
    private static final String UID = "1001";

    @Before
    public void signIn() {
        // Only userUID is set in the JSON; every other login field stays at Gson's default.
        SpManager.getInstance().saveLoginInfo(new Gson().fromJson("{\"userUID\":\"" + UID + "\"}", LoginModel.class));
        // Clearing both means each test starts with no pattern and no failures, whatever ran
        // before it.
        PatternCipherUtil.clearPatternCipher(UID);
        PatternCipherUtil.clearPatternCipherErrorTimes(UID);
    }

    private PatternLockActivity open(int type) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PatternLockActivity.class).putExtra("type", type);
        // visible() attaches the window so the lock view gets a laid-out size, which draw divides
        // into cells.
        return Robolectric.buildActivity(PatternLockActivity.class, intent).setup().visible().get();
    }

    /** Drags a finger over the given cells (0 to 8, row by row). */
    private static void draw(PatternLockerView view, int... cells) {
        // The cell side is a third of the shorter side, so the grid is taken as a 3 by 3 square
        // from the top-left corner.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Each touch lands on a cell's centre. With a size of 100, cell 4 gives x = 100 * (1 +
            // 0.5) = 150 and y = 150, while cell 2 gives (250, 50).
            float x = size * (cells[i] % 3 + 0.5f);
            float y = size * (cells[i] / 3 + 0.5f);
            // The first cell is sent as a down and the rest as moves, all with the same
            // timestamps; an empty cells array sends nothing.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                // An up is sent only after the last cell, ending the gesture at that cell's point.
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs the posted work, so the gesture's result can be seen by the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPatternIsSavedAfterTheSameSecondDraw() {
        PatternLockActivity activity = open(100);
        draw(activity.mBinding.lockerView, 0, 1, 2, 4);
        // After one draw nothing is stored yet; the pattern is kept only once a second draw
        // matches it.
        assertFalse(PatternCipherUtil.hasPatternCipher(UID));
        draw(activity.mBinding.lockerView, 0, 1, 2, 4);
        assertEquals(Arrays.asList(0, 1, 2, 4), PatternCipherUtil.getPatternCipher(UID));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooShortAndWrongPatternsAreRefused() {
        PatternLockActivity setting = open(100);
        draw(setting.mBinding.lockerView, 0, 1);
        // A two-cell pattern is refused with a toast, and no pattern is saved.
        assertEquals(setting.getString(R.string.pattern_lock_not_enough_length), ShadowToast.getTextOfLatestToast());
        assertNull(PatternCipherUtil.getPatternCipher(UID));

        // Saved directly so that verify mode has a pattern to compare against. The cells 2, 4, 6
        // drawn below form the other diagonal, which is wrong.
        PatternCipherUtil.savePatternCipher(UID, Arrays.asList(0, 4, 8));
        PatternLockActivity verifying = open(102);
        draw(verifying.mBinding.lockerView, 2, 4, 6);
        // One wrong draw raises the error count to 1 and leaves the screen open.
        assertEquals(1, PatternCipherUtil.getPatternCipherErrorTimes(UID));
        assertFalse(verifying.isFinishing());
    }

    @Test
    public void changingThePatternAsksForTheNewOne() {
        PatternCipherUtil.savePatternCipher(UID, Arrays.asList(0, 4, 8));
        PatternLockActivity changing = open(101);
        draw(changing.mBinding.lockerView, 0, 4, 8);
        // Drawing the current pattern correctly moves the title on to asking for the new one.
        assertEquals(changing.getString(R.string.pattern_lock_draw_new), changing.mBinding.patternLockTitle.getText().toString());
    }
}
