/*
 * Sets the server account's password hash to the SHA-256 of a known password, saves a pattern and
 * pushes its error count to four. It then opens the lock in verify mode and finds a password popup
 * in the view tree. A wrong password is entered first: it must come back as a refusal toast and
 * count one password error. The right password is entered second: it must close the screen and
 * reset the pattern error count.
 */
package com.fenrovio.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.R;
import com.fenrovio.base.utils.PatternCipherUtil;
import com.fenrovio.base.view.custom.PatternPwdPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/** A forgotten gesture: after four wrong patterns the login password unlocks, checked by the server. */
@RunWith(RobolectricTestRunner.class)
public class PatternPasswordTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        // The SHA-256 of "secret1" is written as 64 lowercase hex characters. %064x pads with
        // leading zeros, which BigInteger's own toString would drop.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("secret1".getBytes(StandardCharsets.UTF_8));
        session.server.store.accounts.get(session.uid).passwordHash = String.format("%064x", new BigInteger(1, digest));
        PatternCipherUtil.savePatternCipher(session.uid, Arrays.asList(0, 4, 8));
        // Both counters are cleared before the four increments, so each run starts from exactly
        // four pattern errors and no password errors.
        PatternCipherUtil.clearPatternCipherErrorTimes(session.uid);
        PatternCipherUtil.clearPwdErrorTimes(session.uid);
        for (int i = 0; i < 4; i++) {
            PatternCipherUtil.increasePatternCipherErrorTimes(session.uid);
        }
    }

    @After
    public void stop() {
        session.stop();
    }

    /**
     * Searches the view tree depth-first for the first PatternPwdPopup and returns null when there
     * is none. The test then fails on the null popup.
     */
    private static PatternPwdPopup find(View view) {
        if (view instanceof PatternPwdPopup) {
            return (PatternPwdPopup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PatternPwdPopup found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void onlyTheRightPasswordUnlocks() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PatternLockActivity.class).putExtra("type", 102);
        PatternLockActivity activity = Robolectric.buildActivity(PatternLockActivity.class, intent).setup().visible().get();
        // Runs pending main-thread work before the window's views are searched.
        ShadowLooper.idleMainLooper();
        PatternPwdPopup popup = find(activity.getWindow().getDecorView());

        popup.pswEdit.setText("wrong99");
        popup.findViewById(R.id.pop_sure_tv).performClick();
        // The refusal text is the string resource for business code 40019, so seeing it as the
        // latest toast shows that the server's answer reached the screen.
        String refused = activity.getString(R.string.business_code_40019);
        LocalServerSession.waitFor("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, PatternCipherUtil.getPwdErrorTimes(session.uid));
        assertFalse(activity.isFinishing());

        popup.pswEdit.setText("secret1");
        popup.findViewById(R.id.pop_sure_tv).performClick();
        // The method reference is the condition, so the wait polls isFinishing until it returns
        // true.
        LocalServerSession.waitFor("the unlock", activity::isFinishing);
        // A correct password sets the pattern error count back from 4 to 0.
        assertEquals(0, PatternCipherUtil.getPatternCipherErrorTimes(session.uid));
    }
}
