/*
 * Opens my QR screen through its static opener and waits for the image view to get a drawable. It
 * then writes that bitmap to a PNG and decodes it back to text. The decoded text is used as a key
 * into the server's scan records, which proves the image encodes content the server issued for
 * this user, with type 1. Native graphics mode is needed so the bitmap holds real pixels to
 * compress and decode.
 */
package com.fenrovio.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.utils.BitmapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import localserver.Store;

/** My QR code: the server issues a scan content for me, and the screen shows it as a QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeActivityTest {

    /**
     * Gives each test a fresh directory for the saved PNG; the directory is removed after the
     * test.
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
    public void myQrCodeCarriesTheContentTheServerIssued() throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        // The opener runs from a bare launcher, and its next started intent then builds the QR
        // screen.
        QrCodeActivity.openUserQr(mine, session.uid, "Alice", "", "alice");
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        LocalServerSession.waitFor("the QR code", () -> activity.mBinding.qrCode.getDrawable() != null);

        Bitmap shown = ((BitmapDrawable) activity.mBinding.qrCode.getDrawable()).getBitmap();
        File file = folder.newFile("mine.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded text matches what was drawn.
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A decode that matches no scan gives a null record, and the next line then fails.
        Store.Scan scan = session.server.store.scans.get(BitmapUtils.decodeQrCodeFromFile(file.getPath()));
        assertEquals(session.uid, scan.uid);
        assertEquals(1, scan.type);
    }
}
