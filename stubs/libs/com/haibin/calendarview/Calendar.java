// Stand-in for CalendarView (com.haibin.calendarview, not served): one day (month 1-12). toString() is its yyyyMMdd key.
package com.haibin.calendarview;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Calendar {

    private int year;
    private int month;
    private int day;

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Compares against the device's current date on every call, whereas the library returns a flag
     * that it sets on the days it builds for display.
     */
    public boolean isCurrentDay() {
        return equals(today());
    }

    /** Days from the other day to this one (positive when this one is later). */
    public int differ(Calendar other) {
        if (other == null) {
            return 0;
        }
        return (int) TimeUnit.MILLISECONDS.toDays(toMillis() - other.toMillis());
    }

    private long toMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar calendar = new Calendar();
        calendar.setYear(now.get(java.util.Calendar.YEAR));
        calendar.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 13 + month) * 32 + day;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%04d%02d%02d", year, month, day);
    }
}
