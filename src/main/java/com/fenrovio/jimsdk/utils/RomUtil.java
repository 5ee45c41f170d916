package com.fenrovio.jimsdk.utils;

import android.os.Build;

public class RomUtil {

    /**
     * The maker's system build, for crash reports.
     */
    public static String getRomInfo() {
        return Build.MANUFACTURER + " " + Build.DISPLAY;
    }
}
