package com.fenrovio.base.utils;

import java.util.Calendar;

/**
 * Calendar fields of a millisecond time in the default time zone; months count from 1.
 */
public class CalendarUtil {

    private static Calendar of(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public static int getYear(long time) {
        return of(time).get(Calendar.YEAR);
    }

    public static int getMonth(long time) {
        return of(time).get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(long time) {
        return of(time).get(Calendar.DAY_OF_MONTH);
    }
}
