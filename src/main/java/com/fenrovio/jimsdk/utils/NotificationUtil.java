/*
 * Builds the push keep-alive notification and plays the alert for incoming messages. playRingtone
 * throttles calls and checks the ringer mode. It passes sound to playSound, which runs the shared
 * MediaPlayer on one lazily started HandlerThread, and it sends vibration to VibrateUtils.
 * pendingListener makes sure each caller's OnPlayRingStoneListener is completed once, whether its
 * sound finishes, fails or is replaced by a newer one. Throttled or silent calls complete their
 * listener right away.
 */
package com.fenrovio.jimsdk.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.app.NotificationCompat;

import com.fenrovio.imsdk.R;
import com.owen.im.internal.tool.TimeUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Builds the keep-alive notification and plays the message sound and vibration, at most once per
 * 2000 of TimeUtils.getCurrentTimeMillis() between accepted calls.
 */
public class NotificationUtil {
    public static NotificationUtil instance;

    public AtomicLong lastPlayTime;
    public Handler handler;

    public String channelId = "com.fenrovio.jimsdk.utils." + NotificationUtil.class.getName();
    public String channelName = "CimPushKeepService";
    public String channelDescription = "Keep Cim push alive";

    public MediaPlayer player;
    public Uri ringtoneUri;

    /**
     * Holds the listener of the sound now queued or playing. It is cleared by compareAndSet, so
     * only the call that still owns it gets completed.
     */
    private final AtomicReference<OnPlayRingStoneListener> pendingListener = new AtomicReference<>();

    public NotificationUtil() {
        player = new MediaPlayer();
        lastPlayTime = new AtomicLong();
        // Starting from the current time means a playRingtone call less than 2000 after
        // construction is throttled.
        lastPlayTime.set(TimeUtils.getCurrentTimeMillis());
    }

    public static NotificationUtil getInstance() {
        if (instance == null) {
            instance = new NotificationUtil();
        }
        return instance;
    }

    /**
     * Returns true only when a running process named after this package has foreground importance.
     * A missing service or an empty process list gives false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Silent or vibrate mode, or any exception while reading the mode, gives false.
     */
    public static boolean isRingerNormal(Context context) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void setStreamMute2(Context context, boolean mute) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setStreamMute(AudioManager.STREAM_NOTIFICATION, mute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same channel setup as NotificationUpdateUtil, but it adds a title from resources and
     * auto-cancel, and has no progress bar.
     */
    public Notification createNotification(Context context, int smallIcon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cim_push");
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
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(smallIcon);
        builder.setContentTitle(context.getString(R.string.receive_message_ing));
        builder.setAutoCancel(true);
        builder.setOngoing(true);
        Notification notification = builder.build();
        return notification;
    }

    public void playRingtone(Context context, boolean enableVoice, boolean enableVibrator, OnPlayRingStoneListener listener) {
        long current = TimeUtils.getCurrentTimeMillis();
        // Example: if the last accepted call was at 10000 and this one is at 11500, the gap is
        // 1500 < 2000. The call is dropped with no sound or vibration, lastPlayTime stays at
        // 10000, and a call at 12000 would be accepted.
        if (current - lastPlayTime.get() < 2000) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        lastPlayTime.set(current);
        // When sound is off or the ringer is not normal, the listener completes at once, but
        // vibration below still runs if enabled.
        if (enableVoice && isRingerNormal(context)) {
            if (ringtoneUri == null) {
                // The default notification sound is looked up once and cached unless
                // setRingtoneUri set a sound first.
                ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            playSound(context, ringtoneUri, listener);
        } else if (listener != null) {
            listener.onComplete();
        }
        if (enableVibrator) {
            VibrateUtils.vibrate(600);
        }
    }

    public void setRingtoneUri(Context context, Uri rintoneUrl) {
        // A null argument leaves the current sound unchanged.
        if (context == null || rintoneUrl == null) {
            return;
        }
        ringtoneUri = rintoneUrl;
    }

    public final void playSound(final Context context, final Uri uri, final OnPlayRingStoneListener listener) {
        // The notification stream is unmuted before playback so the alert can be heard.
        setStreamMute2(context, false);
        // A single background thread is created the first time, so all player work runs in order
        // off the caller's thread.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("Handler-NotificationUtil");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(() -> {
            if (player.isPlaying()) {
                player.stop();
            }
            // The previous caller's listener is completed here, because its sound is being
            // replaced and its completion callback will no longer match.
            OnPlayRingStoneListener previous = pendingListener.getAndSet(listener);
            if (previous != null) {
                previous.onComplete();
            }
            player.setOnPreparedListener(null);
            // compareAndSet fires only if this call's listener is still pending, so a listener
            // already completed as a replaced one is not completed again.
            player.setOnCompletionListener(mediaPlayer -> {
                if (pendingListener.compareAndSet(listener, null) && listener != null) {
                    listener.onComplete();
                }
            });
            // reset puts the player back to idle, which setDataSource needs after an earlier
            // sound.
            player.reset();
            player.setAudioAttributes(
                    new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            try {
                player.setDataSource(context, uri);
                player.setLooping(false);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
                // Preparation runs asynchronously, and playback starts in onPrepared, so the
                // handler thread is not blocked.
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                // If setting the source or preparing fails, the listener is still completed so the
                // caller is not left waiting.
                if (pendingListener.compareAndSet(listener, null) && listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    public interface OnPlayRingStoneListener {
        void onComplete();
    }
}
