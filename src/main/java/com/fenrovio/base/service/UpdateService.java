/*
 * Downloads an update APK with Aria into the app's external "apk" directory, shows download
 * progress in a foreground notification, and hands the finished file to the system installer. On
 * Android O and later, onCreate starts the foreground notification. onStartCommand reads the
 * version and URL extras, registers with Aria and starts or resumes the download. Aria events
 * reach the on* handlers through the listener proxy, and each handler first filters by URL with
 * isCurrentTask. Completion or failure removes the notification and stops the service, and
 * onDestroy cancels the task and unregisters. Notification id 100012 is shared by the foreground
 * calls and the cancel calls.
 */
package com.fenrovio.base.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.fenrovio.base.R;
import com.fenrovio.base.utils.ToastUtil;
import com.fenrovio.jimsdk.utils.NotificationUpdateUtil;

import java.io.File;

public class UpdateService extends Service {
    public String newVersion;
    public String downloadUrl;

    /**
     * Static so callers can set it before the service is created; onCreate reads it when building
     * the first notification.
     */
    public static int notificationType;

    public static void setNotificationType(int type) {
        notificationType = type;
    }

    /**
     * -1 means no Aria task is known. Otherwise it is the id of the task created or resumed in
     * startDownload, which onDestroy cancels.
     */
    public long downloadId = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extras are read under the keys "newVersion" and "downUrl". newVersion becomes the
        // APK file name.
        newVersion = intent.getStringExtra("newVersion");
        downloadUrl = intent.getStringExtra("downUrl");

        // Registration comes before startDownload so that callbacks for the new task reach this
        // service through the listener proxy.
        Aria.download(this).register();

        startDownload();

        // With START_NOT_STICKY the system does not recreate the service after killing it, so a
        // half-finished download is not restarted automatically.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O a started service is expected to enter the foreground promptly.
        // updateForegroundProgress later replaces this notification under the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = NotificationUpdateUtil.getInstance().createNotification(this, notificationType);
            try {
                startForeground(100012, notification);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the Aria task so the download does not outlive the service.
        if (downloadId != -1) {
            Aria.download(this).load(downloadId).cancel();
        }
        Aria.download(this).unRegister();
    }

    public final void startDownload() {
        // Without a URL there is nothing to download, so only the error toast is shown.
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtil.show(R.string.pop_update_download_error);
            return;
        }
        try {
            String downDir = getExternalFilesDir("apk").getPath();
            // Removes every earlier file in the directory before each start, so old APKs do not
            // accumulate.
            FileUtils.deleteAllInDir(downDir);
            // For example, newVersion "2.3.0" gives the file "2.3.0.apk" in the apk directory.
            File downFile = new File(downDir, newVersion + ".apk");
            // Aria keeps a record per URL. An existing record is resumed by its id instead of
            // creating a second task for the same URL.
            AbsEntity entity = Aria.download(this).getFirstDownloadEntity(downloadUrl);
            downloadId = entity != null ? entity.getId() : -1;
            if (downloadId == -1) {
                downloadId = Aria.download(this)
                        .load(downloadUrl)
                        .setFilePath(downFile.getPath()).create();
            } else {
                Aria.download(this).load(downloadId).resume(true);
            }
        } catch (Exception e) {
            e.getMessage();
            ToastUtil.show(R.string.pop_update_download_error);
        }
    }

    /**
     * Only events whose entity URL equals downloadUrl count as this service's download. Tasks for
     * other URLs are ignored by every handler.
     */
    public final boolean isCurrentTask(DownloadTask task) {
        return task != null && task.getDownloadEntity().getUrl().equals(downloadUrl);
    }

    public void onTaskPre(DownloadTask task) {
        if (!isCurrentTask(task)) return;
        updateForegroundProgress(0);
    }

    public void onDownloadComplete(DownloadTask task) {
        if (!isCurrentTask(task)) return;

        // Launches the system installer for the downloaded file. The service then drops its
        // notification and stops itself.
        AppUtils.installApp(task.getFilePath());

        stopForeground(true);
        NotificationManagerCompat.from(this).cancel(100012);
        stopSelf();
    }

    public void onDownloadFail(DownloadTask task) {
        if (!isCurrentTask(task)) return;
        ToastUtil.show(R.string.pop_update_download_error);

        stopForeground(true);
        NotificationManagerCompat.from(this).cancel(100012);
        stopSelf();
    }

    public void onDownloadRunning(DownloadTask task) {
        if (!isCurrentTask(task)) return;

        // Aria's percentage of the download completed so far.
        int progress = task.getPercent();

        updateForegroundProgress(progress);
    }

    public final void updateForegroundProgress(int progress) {
        // Negative values are clamped to 0. The bar maximum is 100, so a task at 42 percent shows
        // 42 of 100.
        progress = Math.max(0, progress);
        NotificationUpdateUtil.getInstance().getBuilder().setProgress(100, progress, false);
        // Calling startForeground again with the same id replaces the visible notification with
        // one carrying the new progress.
        startForeground(100012, NotificationUpdateUtil.getInstance().getBuilder().build());
    }
}
