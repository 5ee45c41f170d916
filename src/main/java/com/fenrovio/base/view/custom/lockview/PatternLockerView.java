/*
 * Maps touches to the nine cells of a square grid, keeps the cells passed in hitIndexList, and
 * redraws them with joining lines after each event. A down clears the previous pattern, so onClear
 * comes before onStart. Down and move then add each cell once, each addition reported by onChange,
 * and an up reports the full list through onComplete. The caller marks the result with
 * updateStatus, whose colour lasts until the next down.
 */
package com.fenrovio.base.view.custom.lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenrovio.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 gesture lock: dragging over the cells joins them; lifting the finger completes the
 * pattern. A wrong pattern shows in red until the next touch.
 */
public class PatternLockerView extends View {

    /**
     * cellPaint fills the cell circles and linePaint strokes the joins between them.
     */
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indexes of the cells hit, in hit order, each at most once. Listeners always get a copy, so
     * they may keep it while the view goes on changing this list.
     */
    private final List<Integer> hitIndexList = new ArrayList<>();
    private OnPatternChangeListener listener;
    private boolean isError;
    private float touchX;
    private float touchY;

    public PatternLockerView(Context context) {
        this(context, null);
    }

    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Line width is fixed at 6dp, scaled by screen density.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The grid is the largest square from the top-left corner, split into thirds; in a 900 by 1200
     * view each cell is 300 pixels.
     */
    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * Indexes run row by row: with 300-pixel cells, index 5 is column 2, row 1, centred at (750,
     * 450).
     */
    private float centerX(int index) {
        return cellSize() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return cellSize() * (index / 3 + 0.5f);
    }

    /**
     * A point counts only within a third of a cell from a centre, so a drag near the gap between
     * cells hits nothing; with 300-pixel cells the radius is 100. Before layout the size is 0 and
     * nothing is hit.
     */
    private int hitIndex(float x, float y) {
        float size = cellSize();
        if (size <= 0) {
            return -1;
        }
        for (int i = 0; i < 9; i++) {
            if (Math.hypot(x - centerX(i), y - centerY(i)) <= size / 3) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            // A new touch always starts a fresh pattern, clearing any error colour, and the down
            // itself can hit the first cell.
            case MotionEvent.ACTION_DOWN:
                clearHitState();
                if (listener != null) {
                    listener.onStart(this);
                }
                addHit(hitIndex(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                addHit(hitIndex(touchX, touchY));
                break;
            // The list is not cleared on up, so the finished pattern stays drawn; an up with no
            // cell hit reports nothing.
            case MotionEvent.ACTION_UP:
                if (!hitIndexList.isEmpty() && listener != null) {
                    listener.onComplete(this, new ArrayList<>(hitIndexList));
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Misses (-1) and cells already in the list are ignored, so onChange fires only when a new
     * cell is added.
     */
    private void addHit(int index) {
        if (index >= 0 && !hitIndexList.contains(index)) {
            hitIndexList.add(index);
            if (listener != null) {
                listener.onChange(this, new ArrayList<>(hitIndexList));
            }
        }
    }

    /**
     * Marks the drawn pattern as wrong (red) or right.
     */
    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    public void clearHitState() {
        hitIndexList.clear();
        isError = false;
        if (listener != null) {
            listener.onClear(this);
        }
        invalidate();
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines and hit cells share one colour, red while marked as an error. Unhit cells stay
        // grey, and every cell is drawn with a radius of a sixth of the cell size.
        int hitColor = ContextCompat.getColor(getContext(), isError ? R.color.color_F93A2F : R.color.colorPrimary);
        linePaint.setColor(hitColor);
        for (int i = 1; i < hitIndexList.size(); i++) {
            int from = hitIndexList.get(i - 1);
            int to = hitIndexList.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        for (int i = 0; i < 9; i++) {
            cellPaint.setColor(hitIndexList.contains(i) ? hitColor : ContextCompat.getColor(getContext(), R.color.color_999999));
            canvas.drawCircle(centerX(i), centerY(i), cellSize() / 6, cellPaint);
        }
    }
}
