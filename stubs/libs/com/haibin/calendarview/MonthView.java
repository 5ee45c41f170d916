// Stand-in for CalendarView (com.haibin.calendarview, not served): draws one month as a 7-column grid and lets a
// subclass paint each day. Fields as the app's subclass reads them: r / q cell width / height,
// s text baseline within a cell, i the selection / mark paint, m the day-text paint, b the shared
// state. Hooks: s() before drawing, r(x, y) per cell, z mark, A selection (true = also draw the text
// as selected), B the day text. A tap selects the day under it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public abstract class MonthView extends View implements View.OnClickListener, View.OnLongClickListener {

    private static final int ROWS = 6;

    protected CalendarViewDelegate b;
    protected final Paint i = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint m = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int q;
    protected int r;
    protected float s;
    private float mTouchX;
    private float mTouchY;

    public MonthView(Context context) {
        super(context);
        m.setTextAlign(Paint.Align.CENTER);
        m.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        m.setColor(0xff333333);
        i.setColor(0xff7154f5);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    void setup(CalendarViewDelegate delegate) {
        b = delegate;
    }

    protected abstract void s();

    protected abstract void r(int x, int y);

    protected abstract void z(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean A(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void B(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean hasScheme);

    @Override
    protected void onDraw(Canvas canvas) {
        if (b == null) {
            return;
        }
        r = getWidth() / 7;
        q = getHeight() / ROWS;
        Paint.FontMetrics metrics = m.getFontMetrics();
        s = q / 2f - (metrics.ascent + metrics.descent) / 2f;
        s();
        int first = firstColumn();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            int x = (cell % 7) * r;
            int y = (cell / 7) * q;
            Calendar calendar = new Calendar();
            calendar.setYear(b.year);
            calendar.setMonth(b.month);
            calendar.setDay(day);
            r(x, y);
            boolean hasScheme = b.schemes.containsKey(calendar.toString());
            boolean isSelected = calendar.equals(b.selected);
            if (hasScheme) {
                z(canvas, calendar, x, y);
            }
            boolean drawSelected = isSelected && A(canvas, calendar, x, y, true);
            B(canvas, calendar, x, y, drawSelected, hasScheme);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchX = event.getX();
            mTouchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (b == null || r == 0 || q == 0) {
            return;
        }
        int day = (int) (mTouchY / q) * 7 + (int) (mTouchX / r) - firstColumn() + 1;
        if (day >= 1 && day <= daysInMonth()) {
            Calendar calendar = new Calendar();
            calendar.setYear(b.year);
            calendar.setMonth(b.month);
            calendar.setDay(day);
            b.selected = calendar;
            invalidate();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    /** Column (0 = Sunday) of the month's first day. */
    private int firstColumn() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(b.year, b.month - 1, 1);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(b.year, b.month - 1, 1);
        return calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }
}
