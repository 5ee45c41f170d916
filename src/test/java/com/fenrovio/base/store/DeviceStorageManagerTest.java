package com.fenrovio.base.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The free-space monitor tells its listener when the free space is under the threshold only. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStorageManagerTest {

    private final DeviceStorageManager manager = DeviceStorageManager.getInstance().init(ApplicationProvider.getApplicationContext());

    @After
    public void stop() {
        manager.stopMonitoring();
    }

    @Test
    public void lowSpaceIsReportedAndEnoughSpaceIsNot() throws Exception {
        List<Long> reports = new ArrayList<>();
        manager.lowSpaceThreshold = 0;
        manager.startMonitoring(reports::add);
        manager.checkStorageSize();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, reports.size());

        manager.lowSpaceThreshold = Long.MAX_VALUE;
        manager.checkStorageSize();
        LocalServerSession.waitFor("the low-space report", () -> !reports.isEmpty());
        assertTrue(reports.get(0) >= 0);
    }
}
