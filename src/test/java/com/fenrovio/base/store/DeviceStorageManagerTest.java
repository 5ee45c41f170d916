/*
 * Sets the device's free bytes through the StorageStatsManager shadow and starts monitoring with a
 * listener that collects reports. It checks that 100 MB goes unreported while 10 MB is reported
 * once, with its exact byte count. The test thus needs a threshold above 10 MB and no higher than
 * 100 MB.
 */
package com.fenrovio.base.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.storage.StorageManager;

import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The free-space monitor tells its listener the free space when it is under the threshold only. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStorageManagerTest {

    /**
     * A long, so products such as 64 * 1024 * MB, which is 68719476736 bytes, are computed without
     * int overflow.
     */
    private static final long MB = 1024 * 1024;

    private final Context context = ApplicationProvider.getApplicationContext();
    private final DeviceStorageManager manager = DeviceStorageManager.getInstance().init(context);

    @After
    public void stop() {
        manager.stopMonitoring();
    }

    private void freeSpace(long bytes) {
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, bytes, 64 * 1024 * MB);
    }

    @Test
    public void lowSpaceIsReportedAndEnoughSpaceIsNot() throws Exception {
        List<Long> reports = new ArrayList<>();
        freeSpace(100 * MB);
        // the first check runs at the start, on UtilCode's IO pool, and reports on the main thread
        manager.startMonitoring(reports::add);
        ThreadPoolExecutor io = (ThreadPoolExecutor) ThreadUtils.getIoPool();
        // Waiting for the IO pool to drain, and then idling the main looper, makes the empty check
        // meaningful: an earlier assertion could pass before the first check had run.
        LocalServerSession.waitFor("the first check", () -> io.getActiveCount() == 0 && io.getQueue().isEmpty());
        ShadowLooper.idleMainLooper();
        assertTrue(reports.isEmpty());

        freeSpace(10 * MB);
        // Runs a check at once after the space drops, rather than waiting for a later scheduled
        // one.
        manager.checkStorageSize();
        LocalServerSession.waitFor("the low-space report", () -> !reports.isEmpty());
        // 10 * MB is 10485760 bytes, and that free space is the value reported.
        assertEquals(List.of(10 * MB), reports);
    }
}
