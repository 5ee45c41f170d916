/*
 * Splits its height into equal rows, one for each string in list. Each string is drawn centred and
 * coloured according to whether it equals selectedWord. A touch's y position is mapped to a row:
 * the letter there becomes selected and is sent to OnIndexChangedListener, and lifting or
 * cancelling the touch sends onFinished. setSelectedWord, used from outside to mirror scrolling,
 * only redraws and never notifies.
 */
package com.fenrovio.imsdk.contact.view.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The column of index letters beside the contact list. Touching or dragging over it reports the
 * letter under the finger; the letter of the visible contacts is drawn highlighted.
 */
public class SideBarSortView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setList swaps null for an empty array, and onDraw and onTouchEvent both return
     * early when it is empty.
     */
    private String[] list = new String[0];
    private String selectedWord;
    private OnIndexChangedListener listener;

    public SideBarSortView(Context context) {
        this(context, null);
    }

    public SideBarSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is 12 scaled pixels, so the letters follow the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setList(String[] list) {
        this.list = list == null ? new String[0] : list;
        invalidate();
    }

    public String[] getList() {
        return list;
    }

    public void setSelectedWord(String word) {
        selectedWord = word;
        invalidate();
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (list.length == 0) {
            return;
        }
        // For example, a view 600 px tall with 20 letters has 30 px rows. Letter 3 is drawn at y
        // 105 (90 + 15) plus a third of the text size, which places the glyph's baseline near the
        // middle of its row.
        float itemHeight = (float) getHeight() / list.length;
        for (int i = 0; i < list.length; i++) {
            paint.setColor(list[i].equals(selectedWord) ? Color.rgb(0x47, 0x91, 0xFF) : Color.GRAY);
            canvas.drawText(list[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list.length == 0) {
            // Returning false lets the touch pass to the views beneath.
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onFinished();
            }
            return true;
        }
        // For example, y 95 on a 600 px view with 20 letters gives 95 / 600 × 20 ≈ 3.17, which
        // truncates to index 3. A drag past the bottom gives an index of at least list.length; it
        // is skipped, but the event is still consumed.
        int index = (int) (event.getY() / getHeight() * list.length);
        if (index >= 0 && index < list.length
                && (action == MotionEvent.ACTION_DOWN || !list[index].equals(selectedWord))) {
            setSelectedWord(list[index]);
            if (listener != null) {
                listener.onIndexChanged(list[index]);
            }
        }
        return true;
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(String word);

        void onFinished();
    }
}
