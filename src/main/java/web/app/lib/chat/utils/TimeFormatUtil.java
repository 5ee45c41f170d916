/*
 * Formats message timestamps and durations for chat screens, using the device's default time zone
 * and locale everywhere except getUtcTimestamp. The day and year checks are anchored on
 * getTodayStartMillis, and the formatters use shorter patterns for today and for the current year.
 * The duration formatters append localized unit strings, fetched from the SDK's configured context
 * on every call.
 */
package web.app.lib.chat.utils;

import android.text.format.DateUtils;

import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.model.MessageModel;

import java.util.TimeZone;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import web.app.lib.chat.R;

public class TimeFormatUtil {


    // 当前日期和目标日期是否在同一年
    public static boolean isSameYear(long timestamp) {
        // Only the year of today's start is used, so any instant in the current calendar year
        // matches.
        Date today = new Date(getTodayStartMillis());
        Date target = new Date(timestamp);

        Calendar calToday = Calendar.getInstance();
        calToday.setTime(today);
        Calendar calTarget = Calendar.getInstance();
        calTarget.setTime(target);

        return calToday.get(Calendar.YEAR) == calTarget.get(Calendar.YEAR);
    }

    /**
     * Returns true for the first message, when previous is null. Otherwise it compares both times
     * as yyyy-MM-dd strings in the default zone, so 23:59 and 00:01 on the next day count as
     * different days.
     */
    public static boolean isDifferentDay(MessageModel currentMessage, MessageModel previousMessage) {
        if (previousMessage == null) {
            return true; // 第一条时间，直接显示
        }
        long currentTime = currentMessage.getMsgTime();
        long previousTime = previousMessage.getMsgTime();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return !dayFormat.format(new Date(currentTime)).equals(dayFormat.format(new Date(previousTime)));
    }

    public static boolean isToday(long timestamp) {
        long todayStartMillis = getTodayStartMillis();
        // The interval is half-open: midnight today is included and midnight tomorrow is not.
        long todayEndMillis = todayStartMillis + DateUtils.DAY_IN_MILLIS;
        return timestamp >= todayStartMillis && timestamp < todayEndMillis;
    }

    public static String formatDate(long time) {
        Date messageTime = new Date(time);
        if (isSameYear(time)) {
            // 同一年，显示月-日格式，例如：10-25
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
            return dateFormat.format(messageTime);
        } else {
            // 不是同一年，显示年-月-日格式，例如：2024-10-25
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return dateFormat.format(messageTime);
        }
    }

    /**
     * 获取今天的开始时间戳（00:00:00）
     *
     * @return 今天的开始时间戳
     */
    public static long getTodayStartMillis() {
        // Keeps today's date in the default zone and sets every field below the day to zero.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Example: 1505 minutes gives 1 day (1505/1440), 1 hour (65/60) and 5 minutes (1505%60), each
     * followed by its unit string. Zero units are skipped, so 0 gives an empty string.
     */
    public static String formatMinutes(long totalMinutes) {
        long days = totalMinutes / 1440; // 1 day = 1440 minutes
        long hours = (totalMinutes % 1440) / 60; // 1 hour = 60 minutes
        long minutes = totalMinutes % 60; // Remaining minutes

        StringBuilder time = new StringBuilder();

        if (days != 0) {
            time.append(days);
            time.append(JIMSdk.getInstance().getConfig().getContext().getResources().getString(R.string.day));
        }
        if (hours != 0) {
            time.append(hours);
            time.append(JIMSdk.getInstance().getConfig().getContext().getResources().getString(R.string.hour));
        }
        if (minutes != 0) {
            time.append(minutes);
            time.append(JIMSdk.getInstance().getConfig().getContext().getResources().getString(R.string.minute));
        }
        return time.toString();
    }

    /**
     * 格式化时间戳
     *
     * @param timestamp 时间戳
     * @return 格式化后的时间
     */
    public static String formatChatTime(long timestamp) {
        boolean isToday = isToday(timestamp);
        Date messageTime = new Date(timestamp);
        if (isToday) {
            // 如果是今天，显示为 时:分 格式，例如：14:30
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return dateFormat.format(messageTime);
        } else if (isSameYear(timestamp)) {
            // 如果不是今天但在同一年，显示月/日 时:分 格式，例如：10/25 16:30
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
            return dateFormat.format(messageTime);
        } else {
            // 如果不是同一年，显示年/月/日 时:分 格式，例如：2024/10/25 16:30
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            return dateFormat.format(messageTime);
        }
    }

    public static String getUtcTimestamp() {
        // Gives the current instant in UTC with a literal Z suffix. No locale is passed, so the
        // default locale governs the digits.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    public static String formatListTime(long timestamp) {
        // Zero or negative times render as empty text instead of the epoch date.
        if (timestamp <= 0) {
            return "";
        }
        boolean isToday = isToday(timestamp);
        Date messageTime = new Date(timestamp);

        if (isToday) {
            // 如果是今天
            // 今日时间格式
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return dateFormat.format(messageTime);
        } else if (isSameYear(timestamp)) {
            // 如果不是今天但在同一年，显示月/日 格式，例如：10/25
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
            return dateFormat.format(messageTime);
        } else {
            // 如果不是同一年，显示年/月/日 格式，例如：2024/10/25
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            return dateFormat.format(messageTime);
        }
    }

    /**
     * The argument is in milliseconds. Example: 90061000 gives 1 day, 1 hour, 1 minute and 1
     * second. Any leftover below one second is dropped, so an input under 1000 gives an empty
     * string.
     */
    public static String formatSeconds(long milliseconds) {
        long days = milliseconds / (1000 * 60 * 60 * 24);
        long hours = (milliseconds % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;

        // 构建格式化输出
        StringBuilder formattedTime = new StringBuilder();

        if (days != 0) {
            formattedTime.append(days);
            formattedTime.append(JIMSdk.getInstance().getConfig().getContext().getResources().getString(R.string.day));
        }
        if (hours != 0) {
            formattedTime.append(hours);
            formattedTime.append(JIMSdk.getInstance().getConfig().getContext().getResources().getString(R.string.hour));
        }
        if (minutes != 0) {
            formattedTime.append(minutes);
            formattedTime.append(JIMSdk.getInstance().getConfig().getContext().getResources().getString(R.string.minute));
        }
        if (seconds != 0) {
            formattedTime.append(seconds);
            formattedTime.append(JIMSdk.getInstance().getConfig().getContext().getResources().getString(R.string.second));
        }

        return formattedTime.toString();
    }


    /**
     * Returns the day of the month in the default time zone, from 1 to 31.
     */
    public static int getDayOfMonth(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeInMillis));
        return calendar.get(Calendar.DAY_OF_MONTH);
    }


    public static String formatHourMinute(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long needs
        // no Date wrapper.
        return dateFormat.format(timestamp);
    }
}
