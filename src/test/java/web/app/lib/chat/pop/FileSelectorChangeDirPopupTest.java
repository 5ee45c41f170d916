/*
 * Opens the file selector activity with media-read permissions granted, taps its selector button
 * to open the directory menu, and taps the in-file entry. It then checks that the activity started
 * an ACTION_GET_CONTENT intent for a result.
 */
package web.app.lib.chat.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import web.app.library.chat.activity.FileSelectorActivity;
import web.x5qxfe1x.libbau90ep.chat.R;

/** The file picker's directory menu: the device's files open the system picker. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectorChangeDirPopupTest {

    @Test
    public void theDevicesFilesOpenTheSystemPicker() {
        Application app = ApplicationProvider.getApplicationContext();
        // Granted before the activity is built, so its setup finds the read-media permissions
        // already in place.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        FileSelectorActivity selector = Robolectric.buildActivity(FileSelectorActivity.class,
                new Intent(app, FileSelectorActivity.class)).setup().get();

        selector.findViewById(R.id.bt_selector).performClick();
        ShadowLooper.idleMainLooper();
        // Looked up from the decor view, whose tree holds the shown popup as well as the content.
        selector.getWindow().getDecorView().findViewById(R.id.bt_in_file).performClick();
        ShadowLooper.idleMainLooper();

        Intent picker = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertNotNull(picker);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
    }
}
