// Stand-in for CalendarView (com.haibin.calendarview, not served): shows one month through the month view class named by
// the layout attribute month_view (a MonthView subclass with a (Context) constructor). Names as the app
// calls them: g(year, month, day) shows that month, b(map) marks the days (keyed by Calendar.toString),
// a(calendar) selects a day and shows its month.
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

    public void g(int year, int month, int day) {
        mDelegate.year = year;
        mDelegate.month = month;
        mMonthView.invalidate();
    }

    public void b(Map<String, Calendar> schemes) {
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
        protected void s() {
        }

        @Override
        protected void r(int x, int y) {
        }

        @Override
        protected void z(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawRect(x + r / 4f, y + q - 6, x + r * 3 / 4f, y + q - 3, i);
        }

        @Override
        protected boolean A(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
            canvas.drawCircle(x + r / 2f, y + q / 2f, Math.min(r, q) / 3f, i);
            return true;
        }

        @Override
        protected void B(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + r / 2f, y + s, m);
        }
    }
}
