/*
 * Opens the avatar preview the way the profile does, then drives its overflow menu. Setup stores
 * an 8×8 PNG as my avatar upload on the local server. It then opens ModifyPersonalInfoActivity
 * with my user info, taps the avatar and builds the preview from the intent that tap started. One
 * test saves the avatar and waits for the success toast. The other picks a new image, feeding
 * results straight into the picker's result listener instead of driving the picker screen.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import localserver.Store;
import web.app.lib.mine.MineSession;
import web.app.lib.mine.R;

/** Avatar preview, opened from the profile: its menu saves my avatar to the gallery or picks a new one. */
@RunWith(RobolectricTestRunner.class)
public class AvatarPreviewActivityTest {

    private MineSession mine;
    private AvatarPreviewActivity preview;

    @Before
    public void start() throws Exception {
        // Reset before the session starts, so the first menu tap of this test is not dropped as a
        // double tap of an earlier test.
        forgetPickerTaps();
        mine = new MineSession();
        Application app = ApplicationProvider.getApplicationContext();
        // The avatar URL handed to the preview is built from this base, as checked below.
        SpManager.getInstance().setBaseUrl(mine.session.server.baseUrl());
        // Granted up front so opening the picker does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // my avatar: an image stored on the server
        File image = new File(app.getCacheDir(), "stored.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real PNG on disk gives the server a file to send back for the avatar.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Store.Upload upload = new Store.Upload();
        upload.uri = "/image/1/me.png";
        upload.ownerUid = mine.uid();
        upload.name = "me.png";
        upload.contentType = "image/png";
        upload.size = image.length();
        upload.file = image.getPath();
        // Keyed by its uri, the same path the account and the user info point at.
        mine.session.server.store.uploads.put(upload.uri, upload);
        mine.account().avatar = upload.uri;

        UserInfoApi.UserInfo me = SpManager.getInstance().getUserInfo();
        me.setAvatar(upload.uri);
        // The profile gets the user through the "userInfo" extra, so the avatar is set on that
        // copy as well as on the server account.
        Intent intent = new Intent(app, ModifyPersonalInfoActivity.class).putExtra("userInfo", me).putExtra("userUid", mine.uid());
        ModifyPersonalInfoActivity profile = Robolectric.buildActivity(ModifyPersonalInfoActivity.class, intent).setup().get();
        profile.mBinding.personalAvatar.performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        // The preview gets the full address: base URL followed by "/image/1/me.png".
        assertEquals(mine.session.server.baseUrl() + upload.uri, opened.getStringExtra("url"));
        preview = Robolectric.buildActivity(AvatarPreviewActivity.class, opened).setup().get();
    }

    @After
    public void stop() throws Exception {
        forgetPickerTaps();
        mine.stop();
    }

    /** The picker's double-tap guard keeps its last tap time in a static across tests (whose clocks restart). */
    private static void forgetPickerTaps() throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // A last tap time of 0 makes the next tap count as far apart from any earlier one.
        last.setLong(null, 0);
    }

    /**
     * Opens the overflow menu, then clicks an item looked up in the window's decor view, where the
     * menu's views are found.
     */
    private void menu(int item) {
        preview.mBinding.ivMore.performClick();
        preview.getWindow().getDecorView().findViewById(item).performClick();
    }

    @Test
    public void theMenuSavesTheAvatar() throws Exception {
        menu(R.id.btn_download);
        String saved = preview.getString(com.fenrovio.mediapick.R.string.psu_preview_video_download_dialog_save_success);
        // startsWith lets the toast carry more text after the success message.
        LocalServerSession.waitFor("the saved note", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(saved));
    }

    @Test
    public void aPickedImageComesBackAsTheNewAvatar() throws Exception {
        // the picker ignores taps within 600 ms of the device's start, as double taps
        MineSession.afterDebounce();
        menu(R.id.btn_set);
        Intent picker = shadowOf(preview).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());

        // what the picker hands back: a video is refused, a cropped and compressed image is taken
        LocalMedia video = LocalMedia.generateLocalMedia("/sdcard/clip.mp4", "video/mp4");
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(video)));
        // The refusal uses the common update-failed string, and the preview must not close on it.
        assertEquals(preview.getString(R.string.common_data_update_fail), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(preview.isFinishing());

        LocalMedia image = LocalMedia.generateLocalMedia("/sdcard/new.png", "image/png");
        image.setCompressPath("/cache/new_compressed.png");
        // For an image, the compressed path comes back as the "avatar" extra, not the original
        // "/sdcard/new.png". The result is RESULT_OK and the preview finishes.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(image)));
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("/cache/new_compressed.png", shadowOf(preview).getResultIntent().getStringExtra("avatar"));
    }
}
