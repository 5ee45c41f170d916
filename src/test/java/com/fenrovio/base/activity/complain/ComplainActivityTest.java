package com.fenrovio.base.activity.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.databinding.FragmentSystemComplainBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import localserver.BaseApi;

/** A complaint about a user, sent from the system tab; it needs a text and a valid email. */
@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest {

    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void complaintIsSentOnlyWithTextAndValidEmail() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ComplainActivity.class)
                .putExtra("id", "2002").putExtra("type", "0");
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.mBinding.complainTab.getTabCount());
        FragmentSystemComplainBinding form = ((SystemComplainFragment) activity.pageAdapter.fragments[0]).binding;

        form.systemComplainContentEdt.setText("sends spam links");
        form.systemComplainEmailEdt.setText("not-an-email");
        assertFalse(form.systemComplainSubmitBtn.isEnabled());

        form.systemComplainEmailEdt.setText("alice@example.com");
        assertTrue(form.systemComplainSubmitBtn.isEnabled());
        form.systemComplainSubmitBtn.performClick();
        LocalServerSession.waitFor("the complaint", activity::isFinishing);

        BaseApi.Complaint complaint = session.baseApi.complaints.get(0);
        assertEquals("system", complaint.kind);
        assertEquals("2002", complaint.toUserId);
        assertEquals("sends spam links", complaint.comment);
        assertEquals(session.uid, complaint.uid);
    }
}
