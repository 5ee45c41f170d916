/*
 * Drives the scanner screen without a camera. One test encodes a text into a QR PNG in a temporary
 * folder and hands it straight to the album pick callback. It then polls the started intents until
 * the text screen appears. The other test starts the scanner in server mode, feeds it content
 * directly, and searches the view tree for the visible invalid-QR tip.
 */
package com.fenrovio.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.R;
import com.luck.picture.lib.entity.LocalMedia;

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

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

/**
 * The scanner without a camera: a QR picture from the album is decoded and resolved on the server;
 * a plain text opens the text screen. In server mode, a code that names no server is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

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

    private String qrPicture(String text) throws Exception {
        // Encodes the text into a 300-pixel QR bitmap; native graphics mode lets it be compressed
        // into a real file.
        Bitmap qr = QRCodeEncoder.syncEncodeQRCode(text, 300);
        // The file name is fixed, so the helper can run once per test; TemporaryFolder.newFile
        // throws if the file already exists.
        File file = folder.newFile("qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void albumQrWithTextOpensTheTextScreen() throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        LocalMedia media = new LocalMedia();
        // Only the compress path is set on the media item.
        media.setCompressPath(qrPicture("meet at noon"));
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Calls the callback directly with a one-item list, without opening the picker screen.
        new ScanActivity.AlbumPickCallback(activity).onResult(picked);

        Intent[] next = new Intent[1];
        // Each poll drains the next started intent and keeps it only if it targets
        // ScanTextActivity; any other intent is skipped. next is an array so that the lambda can
        // set it.
        LocalServerSession.waitFor("the text screen", () -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && ScanTextActivity.class.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        assertEquals("meet at noon", next[0].getStringExtra("content"));
    }

    @Test
    public void serverModeRefusesACodeThatNamesNoServer() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ScanActivity.class).putExtra("scanServer", true);
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().visible().get();
        // Plain text names no server, so in server mode it must bring up the invalid tip.
        activity.handleScannedContent("just some text");
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.qr_invalid_tip)));
    }

    /**
     * Returns true only when some TextView with exactly this text is shown. The visible() call in
     * the test is what lets isShown be true.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
