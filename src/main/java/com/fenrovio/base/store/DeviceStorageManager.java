/*
 * Singleton that watches free storage and notifies a StorageSizeChangeListener when free space is
 * at or below a threshold. init must run before startMonitoring, because it stores the context and
 * creates the mechanism startMonitoring uses. Above Android O that mechanism is a handler that
 * rechecks every detectionInterval. On O and below it is a receiver registered for the system's
 * storage low and storage OK broadcasts. stopMonitoring clears the listener and undoes whichever
 * mechanism was set up.
 */
package com.fenrovio.base.store;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public class DeviceStorageManager {

    // 默认50MB
    public long lowSpaceThreshold = 50 * 1024 * 1024;
    /**
     * Ten minutes in milliseconds between periodic checks.
     */
    public long detectionInterval = 10 * 60 * 1000;

    public static DeviceStorageManager instance;
    public Handler handler;
    public Context context;
    public StorageReceiver storageReceiver;
    public StorageSizeChangeListener sizeChangeListener;

    public static DeviceStorageManager getInstance() {
        if (instance == null) {
            synchronized (DeviceStorageManager.class) {
                if (instance == null) {
                    instance = new DeviceStorageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检测可用内存
     */
    public void checkStorageSize() {
        // The check is asynchronous, and the listener fires only at or below the threshold. For
        // example, 40 MB free against the default 50 MB (52,428,800 bytes) fires, while 60 MB does
        // not, and nothing is reported when space recovers.
        AvailableSizeUtil.getAvailableSizeAsync(context, storageSpace -> {
            if (storageSpace <= lowSpaceThreshold) {
                // 小于阈值
                if (sizeChangeListener != null) {
                    sizeChangeListener.onStorageSizeChanged(storageSpace);
                }
            }

        });
    }


    public DeviceStorageManager init(Context context) {
        this.context = context;
        // The comparison is strictly greater than O, so API 26 itself takes the broadcast path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            // The handler copies detectionInterval at init time, so later changes to the field do
            // not reach it. The no-argument Handler constructor binds to the calling thread's
            // Looper, so init needs a thread that has one.
            handler = new DetectionHandler(detectionInterval);
        } else {
            storageReceiver = new StorageReceiver();
        }
        return this;
    }


    public void startMonitoring(StorageSizeChangeListener listener) {
        this.sizeChangeListener = listener;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            checkStorageSize();

            // 5000 is the message code, not a delay. The first periodic check comes after
            // detectionInterval, and each handled message schedules the next one.
            handler.sendEmptyMessageDelayed(5000, detectionInterval);
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
            filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
            // On this path the system's low and OK storage broadcasts drive notification instead
            // of polling.
            context.registerReceiver(storageReceiver, filter);

        }
    }

    /**
     * 停止监听
     */
    public void stopMonitoring() {
        sizeChangeListener = null;
        if (storageReceiver != null) {
            context.unregisterReceiver(storageReceiver);
        }
        if (handler != null) {
            // Removing pending 5000 messages ends the self-rescheduling loop in DetectionHandler.
            handler.removeMessages(5000);
        }
    }


    public static class DetectionHandler extends Handler {
        public long interval;

        public DetectionHandler(long interval) {
            this.interval = interval;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 5000) {
                // Goes through the singleton, so each check uses its current context, threshold
                // and listener.
                DeviceStorageManager.getInstance().checkStorageSize();
                sendEmptyMessageDelayed(5000, interval);
            }
        }
    }

}
