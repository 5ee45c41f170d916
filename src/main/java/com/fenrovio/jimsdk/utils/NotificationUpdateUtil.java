/*
 * Builds the ongoing notification shown while an app update runs, and keeps its builder for later
 * changes. getInstance returns one shared object. createNotification registers a low-importance
 * channel on Android 8.0 and later, builds the notification and stores the builder. getBuilder
 * then hands that same builder back, so callers must call createNotification first or they get
 * null.
 */
package com.fenrovio.jimsdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUpdateUtil {
    public static NotificationUpdateUtil instance;
    public NotificationCompat.Builder builder;
    /**
     * Channel id used on Android 8.0 and later in place of the "cim_push" id the builder is first
     * created with.
     */
    public String channelId = "com.fenrovio.imsdk.utils." + NotificationUpdateUtil.class.getName();
    public String channelName = "AppUpdateService";
    public String channelDescription = "Keep Down alive";

    public static NotificationUpdateUtil getInstance() {
        if (instance == null) {
            instance = new NotificationUpdateUtil();
        }
        return instance;
    }

    public Notification createNotification(Context context, int smallIcon) {
        // A new builder replaces the stored one on each call, so getBuilder always returns the
        // builder from the latest call.
        builder = new NotificationCompat.Builder(context, "cim_push");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(channelDescription);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId(channelId);
        }
        Intent intent = new Intent();
        intent.setAction("web.x5qxfe1x.libbau90ep.MainActivity");
        intent.setPackage(context.getPackageName());
        // The intent only resolves to activities in this app's own package, and FLAG_IMMUTABLE
        // keeps the PendingIntent's contents fixed once it is created.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(smallIcon);
        builder.setOngoing(true);
        // With indeterminate set to true, the bar animates and the max of 100 and progress of 0
        // are not shown.
        builder.setProgress(100, 0, true);
        return builder.build();
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }
}
