// Stand-in for CalendarView (com.haibin.calendarview, not served): shows one month through the month view class named by
// the layout attribute month_view (a MonthView subclass with a (Context) constructor). scrollToCalendar(year,
// month, day) shows that month, setSchemeDate(map) marks the days (keyed by Calendar.toString), and, under
// the name the app calls it by, a(calendar) selects a day and shows its month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class CalendarView extends FrameLayout {

    private final CalendarViewDelegate mDelegate = new CalendarViewDelegate();
    private final MonthView mMonthView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String className = attrs == null ? null
                : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "month_view");
        mMonthView = createMonthView(context, className);
        mMonthView.setup(mDelegate);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static MonthView createMonthView(Context context, String className) {
        if (className != null && !className.isEmpty()) {
            try {
                return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalArgumentException("Cannot create month view " + className, e);
            }
        }
        return new PlainMonthView(context);
    }

    public void scrollToCalendar(int year, int month, int day) {
        mDelegate.year = year;
        mDelegate.month = month;
        mMonthView.invalidate();
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mDelegate.schemes.clear();
        if (schemes != null) {
            mDelegate.schemes.putAll(schemes);
        }
        mMonthView.invalidate();
    }

    public void a(Calendar calendar) {
        mDelegate.selected = calendar;
        if (calendar != null) {
            mDelegate.year = calendar.getYear();
            mDelegate.month = calendar.getMonth();
        }
        mMonthView.invalidate();
    }

    /** The month view used when the layout names none: day numbers, marked days underlined. */
    private static final class PlainMonthView extends MonthView {

        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected void onPreviewHook() {
        }

        @Override
        protected void onLoopStart(int x, int y) {
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawRect(x + mItemWidth / 4f, y + mItemHeight - 6, x + mItemWidth * 3 / 4f, y + mItemHeight - 3, i);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 3f, i);
            return true;
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, m);
        }
    }
}
