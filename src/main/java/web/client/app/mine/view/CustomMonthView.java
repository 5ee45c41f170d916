/*
 * Draws each day cell of a month calendar: a filled circle behind the selected day, an outlined
 * circle around today, and the day number in a colour chosen by its state. onPreviewHook sets
 * circleRadius from the cell size, and onDrawText then uses it for both kinds of circle. Clicks do
 * nothing and long presses are reported as handled. The selection and scheme hooks draw nothing.
 */
package web.client.app.mine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

import web.client.app.mine.R;

public class CustomMonthView extends MonthView {


    public CustomMonthView(Context context) {
        super(context);
    }

    /**
     * Set in pixels by onPreviewHook. Both circles in onDrawText use it, so the selected and today
     * markers are always the same size.
     */
    public int circleRadius;

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true reports the long press as consumed, so the view does no further
        // long-click handling.
        return true;
    }

    @Override
    public void onPreviewHook() {
        // Integer division runs before the multiply, so the smaller of mItemWidth and mItemHeight
        // gives 100 -> 40 but 12 -> 4, not 4.8.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    public void onLoopStart(int x, int y) {

    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected, boolean hasScheme) {
        float baselineY = mTextBaseLine + y;
        // Cell centre: circles are drawn around this point, and the text uses this x with the y
        // taken from the baseline offset by the row top.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Selected day gets a filled circle, today an outlined one
        i.setColor(ColorUtils.getColor(R.color.color_7154F5));
        if (isSelected) {
            i.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, circleRadius, i);
        } else if (calendar.isCurrentDay()) {
            i.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, circleRadius, i);
        }

        // Text colour is chosen in priority order: selected day, then today, then days whose
        // differ result against the delegate's current day is positive, then every other day.
        if(isSelected){
            m.setColor(ColorUtils.getColor(R.color.color_ffffff_ffffff));
        }else if(calendar.isCurrentDay()){
            m.setColor(ColorUtils.getColor(R.color.color_7154F5));
        }else if(calendar.differ(mDelegate.getCurrentDay()) > 0){
            m.setColor(ColorUtils.getColor(R.color.color_666666_666666));
        }else{
            m.setColor(ColorUtils.getColor(R.color.color_cacaca));
        }

        canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, m);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        return true;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }
}
