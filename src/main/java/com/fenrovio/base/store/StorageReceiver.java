package com.fenrovio.base.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Storage low/ok broadcasts (before Android 8) make the manager check the free space.
 */
public class StorageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())
                || Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction())) {
            DeviceStorageManager.getInstance().checkStorageSize();
        }
    }
}
