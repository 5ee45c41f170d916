/*
 * Callback that receives the free bytes when DeviceStorageManager finds them at or below its
 * threshold.
 */
package com.fenrovio.base.store;

public interface StorageSizeChangeListener {

    void onStorageSizeChanged(long availableSize);

}
