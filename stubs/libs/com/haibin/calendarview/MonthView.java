// Stand-in for CalendarView (com.haibin.calendarview, not served): draws one month as a 7-column grid and lets a
// subclass paint each day. Fields as the app's subclass reads them: mItemWidth / mItemHeight cell width /
// height, mTextBaseLine text baseline within a cell, i the selection / mark paint, m the day-text paint,
// mDelegate the shared state. Hooks: onPreviewHook() before drawing, onLoopStart(x, y) per cell, onDrawScheme
// mark, onDrawSelected selection (true = also draw the text as selected), onDrawText the day text. A tap
// selects the day under it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public abstract class MonthView extends View implements View.OnClickListener, View.OnLongClickListener {

    private static final int ROWS = 6;

    protected CalendarViewDelegate mDelegate;
    protected final Paint i = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint m = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;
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
        mDelegate = delegate;
    }

    protected abstract void onPreviewHook();

    protected abstract void onLoopStart(int x, int y);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean hasScheme);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null) {
            return;
        }
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / ROWS;
        Paint.FontMetrics metrics = m.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
        int first = firstColumn();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            int x = (cell % 7) * mItemWidth;
            int y = (cell / 7) * mItemHeight;
            Calendar calendar = new Calendar();
            calendar.setYear(mDelegate.year);
            calendar.setMonth(mDelegate.month);
            calendar.setDay(day);
            onLoopStart(x, y);
            boolean hasScheme = mDelegate.schemes.containsKey(calendar.toString());
            boolean isSelected = calendar.equals(mDelegate.selected);
            if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            boolean drawSelected = isSelected && onDrawSelected(canvas, calendar, x, y, true);
            onDrawText(canvas, calendar, x, y, drawSelected, hasScheme);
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
        if (mDelegate == null || mItemWidth == 0 || mItemHeight == 0) {
            return;
        }
        int day = (int) (mTouchY / mItemHeight) * 7 + (int) (mTouchX / mItemWidth) - firstColumn() + 1;
        if (day >= 1 && day <= daysInMonth()) {
            Calendar calendar = new Calendar();
            calendar.setYear(mDelegate.year);
            calendar.setMonth(mDelegate.month);
            calendar.setDay(day);
            mDelegate.selected = calendar;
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
        calendar.set(mDelegate.year, mDelegate.month - 1, 1);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(mDelegate.year, mDelegate.month - 1, 1);
        return calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }
}
