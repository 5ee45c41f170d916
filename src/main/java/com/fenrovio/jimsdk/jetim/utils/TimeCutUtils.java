package com.fenrovio.jimsdk.jetim.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeCutUtils {

    /**
     * A sync time as the server takes it, "yyyyMMddHHmmss".
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
    }
}
