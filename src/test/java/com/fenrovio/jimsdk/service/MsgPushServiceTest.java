/*
 * A Robolectric test that only creates the service, with no start command, then reads through its
 * shadow the last notification it put in the foreground, that notification's id and its title.
 */
package com.fenrovio.jimsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.fenrovio.imsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The keep-alive service runs in the foreground with its "receiving messages" notification. */
@RunWith(RobolectricTestRunner.class)
public class MsgPushServiceTest {

    @Test
    public void theServiceStaysInTheForeground() {
        // The icon id is set statically before the service is built, because creating the service
        // is what this test expects to post the notification.
        MsgPushService.setNotificationId(android.R.drawable.stat_notify_chat);
        MsgPushService service = Robolectric.buildService(MsgPushService.class).create().get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(10000, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(service.getString(R.string.receive_message_ing),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
