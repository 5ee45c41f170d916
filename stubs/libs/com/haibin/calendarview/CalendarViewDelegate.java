// Stand-in for CalendarView (com.haibin.calendarview, not served): the state a CalendarView shares with its month view: the
// month shown, the selected day and the marked ("scheme") days.
package com.haibin.calendarview;

import java.util.HashMap;
import java.util.Map;

public final class CalendarViewDelegate {

    int year;
    int month;
    Calendar selected;
    final Map<String, Calendar> schemes = new HashMap<>();

    CalendarViewDelegate() {
        Calendar today = Calendar.today();
        year = today.getYear();
        month = today.getMonth();
    }

    /** Today. */
    public Calendar getCurrentDay() {
        return Calendar.today();
    }
}
