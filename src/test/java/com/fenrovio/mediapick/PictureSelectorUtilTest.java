/*
 * Checks three media helpers under Robolectric. Picking a single compressed image must start the
 * picker's supporter activity once the needed permissions are granted. A content URI's bytes must
 * be copied, unchanged, into a video_send folder of the cache under an .mp4 name. The image
 * compress engine must report each source together with its result. Each test gets the application
 * from setUp, where Utils is also initialised with it.
 */
package com.fenrovio.mediapick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorUtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
    }

    @Test
    public void pickSingleImageCompressedOpensThePickerOncePermitted() {
        // The shadow grants camera and media read permissions up front, so no runtime request
        // stands between the call and the picker.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        // A plain activity, built and brought to the resumed state by setup(), is the host whose
        // startActivity calls the shadow records.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the picker ignores taps within 600 ms of the device's start, as double taps
        SystemClock.sleep(1000);

        // Both callbacks are empty because only the started activity is checked, never a picked
        // result.
        PictureSelectorUtil.pickSingleImageCompressed(activity, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
            }

            @Override
            public void onCancel() {
            }
        });

        // A null intent here would mean the picker was never launched.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PictureSelectorSupporterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void copyMediaToCacheCopiesAContentUriIntoVideoSend() throws Exception {
        // A short byte array stands for the video, and the copy must match it byte for byte.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        Uri uri = Uri.parse("content://media/external/video/media/42");
        // The shadow content resolver serves this stream for the URI, so copyMediaToCache reads it
        // as it would read a real provider.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(video));
        LocalMedia media = LocalMedia.generateLocalMedia(uri.toString(), "video/mp4");

        File copy = PictureSelectorUtil.copyMediaToCache(app, media);

        assertNotNull(copy);
        // The copy must sit directly in the cache's video_send directory, not in a deeper folder.
        assertEquals(new File(app.getCacheDir(), "video_send"), copy.getParentFile());
        assertEquals(true, copy.getName().endsWith(".mp4"));
        assertArrayEquals(video, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void compressEngineReportsEachSourceWithItsResult() throws Exception {
        // An eleven-byte file named photo.jpg in the cache is the source, far under the size
        // threshold named below.
        File image = new File(app.getCacheDir(), "photo.jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0});
        Uri uri = Uri.fromFile(image);
        List<String> results = new ArrayList<>();

        // The URI list is wrapped in a mutable ArrayList, and each callback is recorded as "source
        // -> compressed".
        new PictureSelectorUtil.ImageFileCompressEngine().onStartCompress(app, new ArrayList<>(List.of(uri)),
                (source, compressed) -> results.add(source + " -> " + compressed));
        // Compression reports asynchronously, so this loop waits for the result. It sleeps 100 ms
        // and drains the main looper up to 50 times, about five seconds, and stops as soon as one
        // result arrives.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // below Luban's 10 KB threshold the source itself comes back
        assertEquals(List.of(image.getAbsolutePath() + " -> " + image.getAbsolutePath()), results);
    }
}
