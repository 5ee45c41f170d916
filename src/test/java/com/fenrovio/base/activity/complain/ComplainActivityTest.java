/*
 * The complaint screen has two tabs, reached through the activity's page adapter fragments: index
 * 0 is the system tab and index 1 is the server tab. The system test fills in text and email and
 * checks the submit button's enabled state before sending. The server test first saves boot info
 * that points uploads at the local server and reloads the upload config. It then goes through the
 * picture picker by granting media permissions, clicking the add tile and firing the picker's
 * result listener. A complaint type is set before submitting. Each test ends by reading the first
 * complaint the local API recorded.
 */
package com.fenrovio.base.activity.complain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.dradario.network.entity.RaceHttpResultEntity;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.databinding.FragmentServerComplainBinding;
import com.fenrovio.base.databinding.FragmentSystemComplainBinding;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.model.BootInfo;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.SelectorProviders;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import localserver.BaseApi;

/**
 * A complaint about a user, sent from the system tab; it needs a text and a valid email. One about a
 * group to its server, from the server tab, needs a picture, which goes up first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplainActivityTest {

    /**
     * Holds the picture file that the server test writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
        // With type "0", the id "2002" must come back as the complaint's toUserId under the kind
        // "system".
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ComplainActivity.class)
                .putExtra("id", "2002").putExtra("type", "0");
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class, intent).setup().visible().get();
        // Runs pending main-thread work so both tabs exist before they are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.mBinding.complainTab.getTabCount());
        // Fragment 0 is the system tab, and its binding is read straight from the fragment.
        FragmentSystemComplainBinding form = ((SystemComplainFragment) activity.pageAdapter.fragments[0]).binding;

        form.systemComplainContentEdt.setText("sends spam links");
        form.systemComplainEmailEdt.setText("not-an-email");
        // Even with text present, an address that fails the email check keeps submit disabled.
        assertFalse(form.systemComplainSubmitBtn.isEnabled());

        form.systemComplainEmailEdt.setText("alice@example.com");
        assertTrue(form.systemComplainSubmitBtn.isEnabled());
        form.systemComplainSubmitBtn.performClick();
        // The complaint is read only once the screen has finished.
        LocalServerSession.waitFor("the complaint", activity::isFinishing);

        BaseApi.Complaint complaint = session.baseApi.complaints.get(0);
        assertEquals("system", complaint.kind);
        assertEquals("2002", complaint.toUserId);
        assertEquals("sends spam links", complaint.comment);
        assertEquals(session.uid, complaint.uid);
    }

    @Test
    public void serverComplaintGoesWithItsUploadedPicture() throws Exception {
        BootInfo boot = new BootInfo();
        // The config sets the url to the local server, oss_config_type to "0" and a tenantCode.
        // The boot info is saved before loadConfig runs, and loadConfig runs before the activity
        // is built.
        boot.setConfigInfo(new Gson().fromJson("{\"url\":\"" + session.server.baseUrl()
                + "\",\"oss_config_type\":\"0\",\"tenantCode\":\"tenant-t\"}", RaceHttpResultEntity.class));
        SpManager.getInstance().saveBootInfo(boot);
        UploadManager.getInstance().loadConfig();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ComplainActivity.class)
                .putExtra("id", "g-7").putExtra("type", "1");
        ComplainActivity activity = Robolectric.buildActivity(ComplainActivity.class, intent).setup().visible().get();
        // Moves the pager to index 1 without animation, so the server tab is created.
        activity.mBinding.complainVp.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        ServerComplainFragment tab = (ServerComplainFragment) activity.pageAdapter.fragments[1];
        FragmentServerComplainBinding form = tab.binding;

        form.serviceComplainContentEdt.setText("the server hosts scams");
        form.serviceComplainEmailEdt.setText("alice@example.com");
        // Text and a valid email are not enough on this tab: without a picture the button stays
        // disabled.
        assertFalse(form.serviceComplainSubmitBtn.isEnabled());
        // the add tile opens the picture picker, which hands back the pick
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        // the picker ignores taps within 600 ms of the device's start, as double taps
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Measures the photo list and lays it out at 1000 by 1000, so its first view holder, the
        // add tile, exists to be clicked.
        form.serviceComplainPhotoRv.measure(0, 0);
        form.serviceComplainPhotoRv.layout(0, 0, 1000, 1000);
        form.serviceComplainPhotoRv.findViewHolderForAdapterPosition(0).itemView.findViewById(com.fenrovio.base.R.id.item_complain_iv).performClick();
        // The click must start the picker screen; the test checks only the screen's class and
        // never runs it.
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File picture = folder.newFile("proof.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 ARGB bitmap saved as PNG gives a small, real image file to upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Hands the pick to the listener kept in the picker's shared config, which is where the
        // add-tile click registered it.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        // Type 6 is set on the tab, and the record below is expected to carry contentGroup 8 for
        // it.
        tab.setComplaintType(6);
        assertTrue(form.serviceComplainSubmitBtn.isEnabled());
        form.serviceComplainSubmitBtn.performClick();
        LocalServerSession.waitFor("the complaint", activity::isFinishing);

        BaseApi.Complaint complaint = session.baseApi.complaints.get(0);
        assertEquals("server", complaint.kind);
        assertEquals("g-7", complaint.toGroupId);
        assertEquals(8, complaint.contentGroup);
        assertEquals("the server hosts scams", complaint.comment);
        // The images field must be a key of the store's uploads, which ties the complaint to a
        // picture the server received.
        assertTrue(session.server.store.uploads.containsKey(complaint.images));
    }
}
