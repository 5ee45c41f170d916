/*
 * Reports the free bytes on the device's primary storage, either directly or on an IO thread with
 * the result passed to a listener. The asynchronous form wraps the synchronous one.
 */
package com.fenrovio.base.store;

import android.annotation.SuppressLint;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;
import java.io.IOException;

public class AvailableSizeUtil {


    /**
     * 获取可用内存大小
     */
    public static long getAvailableSize(Context context) {
        // On Android O and later, StorageStatsManager gives the free bytes of the default volume.
        // An IOException yields 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            try {
                return storageStatsManager.getFreeBytes(StorageManager.UUID_DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            // Older versions query StatFs on the external storage directory instead.
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            return statFs.getAvailableBytes();
        }
    }


    public interface OnGetStorageSpaceListener {
        void onStorageSpaceResult(long space);
    }


    /**
     * getAvailableSize runs on ThreadUtils' IO pool, and the outcome comes back through the
     * SimpleTask callbacks.
     */
    @SuppressLint("StaticFieldLeak")
    public static void getAvailableSizeAsync(Context context, OnGetStorageSpaceListener listener) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Long>() {

            @Override
            public Long doInBackground() {
                return getAvailableSize(context);
            }

            @Override
            public void onSuccess(Long result) {
                // The listener may be null, in which case the result is discarded.
                if (listener != null) {
                    listener.onStorageSpaceResult(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // A failure reports 0, the same value an IOException gives in getAvailableSize.
                if (listener != null) {
                    listener.onStorageSpaceResult(0);
                }
            }
        });
    }

}
