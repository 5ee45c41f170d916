/*
 * Keeps one offset between server and local clocks: updateServerTime sets it from a server time,
 * and every current-time getter adds it to the local clock. Also formats durations and parses time
 * strings.
 */
package com.owen.im.internal.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 服务端时间：响应扩展字段 date（毫秒数或 HTTP 日期）校准本地时钟的偏移
 */
public class TimeUtils {

    /**
     * Server minus local milliseconds, zero until a time parses; volatile so updates show in other
     * threads.
     */
    private static volatile long serverOffset = 0;

    public static void updateServerTime(String date) {
        long serverTime;
        try {
            serverTime = Long.parseLong(date.trim());
        } catch (NumberFormatException e) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                serverTime = format.parse(date).getTime();
            } catch (ParseException ex) {
                // Unparseable input leaves the previous offset in place.
                return;
            }
        }
        // Example: server 10000 against local 9400 stores 600, which getServerTime adds back.
        serverOffset = serverTime - System.currentTimeMillis();
    }

    /**
     * 校准后的当前时间（毫秒）
     */
    public static long getServerTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    public static long currentTimeMillis() {
        return getServerTime();
    }

    public static long currentTime() {
        return getServerTime();
    }

    public static long getCurrentTime() {
        return getServerTime();
    }

    public static long getCurrentTimeMillis() {
        return getServerTime();
    }

    /**
     * 秒数时长格式化为 mm:ss（满一小时为 h:mm:ss）
     */
    public static String formatDuration(int seconds) {
        // Widened to long before multiplying, so large second counts do not overflow int.
        return formatDuration(seconds * 1000L);
    }

    /**
     * 毫秒时长格式化为 mm:ss（满一小时为 h:mm:ss）
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        // Example: 3725000 ms is 3725 s, giving 1 hour, 2 minutes, 5 seconds and "1:02:05"; 125000
        // ms gives "02:05"; negatives clamp to "00:00"; leftover milliseconds are dropped.
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 或毫秒数，无法解析时为 0
     */
    public static long parseTime(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            try {
                // No time zone is set, so the text is read in the JVM's default zone.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
                return date == null ? 0 : date.getTime();
            } catch (ParseException ex) {
                return 0;
            }
        }
    }
}
