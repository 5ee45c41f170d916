/*
 * Points file storage at the local server, then opens the personal info page with the cached user
 * info and checks the nickname and account shown. Tapping the avatar must start the preview page.
 * The test plays that page's part by returning a small PNG path, then waits until the server
 * account holds an avatar and the cached user info has the same one.
 */
package web.app.lib.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import com.dradario.network.entity.RaceHttpResultEntity;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.model.BootInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import web.app.lib.mine.MineSession;

/** Profile: it shows my names, and an avatar chosen on the preview page is uploaded and kept. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPersonalInfoActivityTest {

    private MineSession mine;

    @Before
    public void start() throws Exception {
        mine = new MineSession();
        // the file storage the boot named (uploads to the local server)
        BootInfo boot = new BootInfo();
        // The boot config's url is the local server's base url, so uploads go there.
        boot.setConfigInfo(new Gson().fromJson("{\"url\":\"" + mine.session.server.baseUrl()
                + "\",\"oss_config_type\":\"0\",\"tenantCode\":\"tenant-t\"}", RaceHttpResultEntity.class));
        SpManager.getInstance().saveBootInfo(boot);
        // loadConfig reads the boot info saved just before, so the save has to come first.
        UploadManager.getInstance().loadConfig();
    }

    @After
    public void stop() {
        mine.stop();
    }

    @Test
    public void showsMyNamesAndStoresANewAvatar() throws Exception {
        // The cached user info from the session's login supplies the names the page should show.
        UserInfoApi.UserInfo me = SpManager.getInstance().getUserInfo();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ModifyPersonalInfoActivity.class)
                .putExtra("userInfo", me).putExtra("userUid", mine.uid());
        ModifyPersonalInfoActivity activity = Robolectric.buildActivity(ModifyPersonalInfoActivity.class, intent).setup().get();
        assertEquals("Alice", activity.mBinding.personalNicknameTv.getText().toString());
        assertEquals("alice", activity.mBinding.personalAccountTv.getText().toString());

        activity.mBinding.personalAvatar.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvatarPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File picked = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8 by 8 bitmap compressed to PNG gives a real image file for the upload to read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the preview page's result as if it had returned OK with the picked file's path
        // under avatar.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("avatar", picked.getPath()));
        LocalServerSession.waitFor("the stored avatar", () -> !mine.account().avatar.isEmpty());
        // Waiting first for a non-empty server avatar keeps this comparison from matching two
        // values that are both still empty.
        LocalServerSession.waitFor("the saved profile", () -> mine.account().avatar.equals(SpManager.getInstance().getUserInfo().getAvatar()));
    }
}
