package com.fenrovio.jimsdk.imageloader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Images go into their views through the Glide strategy. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void aLocalPictureIsShownInTheView() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        File picture = new File(app.getCacheDir(), "picture.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        ImageView view = new ImageView(app);

        ImageLoader.getInstance().load(picture.getPath(), true).centerCrop(true).override(8, 8).into(view);

        long deadline = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null) {
            assertTrue("the picture never arrived", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(view.getDrawable());
    }
}
