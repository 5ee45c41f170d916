/*
 * Writes a 16 by 8 PNG into the cache directory and loads it into an ImageView through
 * ImageLoader's chained options, then checks the size of the bitmap the view ends up with. The
 * load is asynchronous, so the test polls until the view has a drawable.
 */
package com.fenrovio.jimsdk.imageloader;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.LocalServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Images go into their views through the Glide strategy, with the options asked for. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void aLocalPictureIsShownInTheViewCroppedToTheSize() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        File picture = new File(app.getCacheDir(), "picture.png");
        // A 16 by 8 source with override(8, 8) and centerCrop: the height already fits, so the
        // wide image is cropped in width to 8 by 8 rather than squeezed, and both sides are
        // asserted.
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        ImageView view = new ImageView(app);

        // The true argument is passed as it stands; the options chain on the returned request, and
        // the load starts only at into.
        ImageLoader.getInstance().load(picture.getPath(), true).centerCrop(true).override(8, 8).into(view);

        LocalServerSession.waitFor("the picture", () -> view.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        assertEquals(8, shown.getHeight());
    }
}
