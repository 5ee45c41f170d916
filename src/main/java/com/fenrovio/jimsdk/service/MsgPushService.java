/*
 * Bound Android service whose only work, on Android O and later, is to enter the foreground state
 * as soon as it is created. It uses a notification built from the static notificationId, so
 * setNotificationId must be called before the service is created for the value to take effect.
 * onStartCommand only logs and returns START_NOT_STICKY, so the system does not restart the
 * service after killing it.
 */
package com.fenrovio.jimsdk.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.fenrovio.jimsdk.utils.NotificationUtil;
import com.drasano.Logger;

public class MsgPushService extends Service {

    public static int notificationId;

    public static void setNotificationId(int notificationId) {
        MsgPushService.notificationId = notificationId;
    }

    public static class MyBinder extends Binder {
    }

    public interface ResultListener {
    }

    public boolean started = false;

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification =
                    NotificationUtil.getInstance().createNotification(MsgPushService.this, notificationId);
            // Posts under the fixed id 10000, which is separate from notificationId, and swallows
            // any failure so that creation continues.
            try { startForeground(10000, notification); } catch (Exception ignored) {}
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logImInfo("onStartCommand");
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        started = false;
        Logger.logImInfo("onDestroy");
    }

}
