/*
 * Chained setters record spacing, paint and inset choices, and build() fixes them in pixels. The
 * returned decoration reserves the line height below each row, and above the first if asked, and
 * paints into exactly that space. Offsets and drawing apply the same first-row and last-row rules,
 * so a line never covers an item.
 */
package com.fenrovio.base.view.custom.xdivider.builder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines between the rows of a vertical list: a spacing (dp) in a colour or a drawable,
 * inset from the sides, optionally above the first row and below the last.
 */
public class XLinearBuilder {

    private final Context context;
    private float spacing;
    /**
     * An unset colour stays 0, which Android treats as fully transparent, so a coloured line needs
     * setColor.
     */
    private int color;
    private Drawable drawable;
    private float leftPadding;
    private float rightPadding;
    private boolean showFirstTopLine;
    private boolean showLastLine;

    public XLinearBuilder(Context context) {
        this.context = context;
    }

    public XLinearBuilder setSpacing(float spacingDp) {
        this.spacing = spacingDp;
        return this;
    }

    public XLinearBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public XLinearBuilder setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public XLinearBuilder setLeftPadding(float paddingDp) {
        this.leftPadding = paddingDp;
        return this;
    }

    public XLinearBuilder setRightPadding(float paddingDp) {
        this.rightPadding = paddingDp;
        return this;
    }

    public XLinearBuilder setShowFirstTopLine(boolean show) {
        this.showFirstTopLine = show;
        return this;
    }

    public XLinearBuilder setShowLastLine(boolean show) {
        this.showLastLine = show;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        float density = context.getResources().getDisplayMetrics().density;
        // A drawable with spacing left at 0 uses the drawable's own height, at least 1 pixel.
        // Otherwise spacing decides; for example, 0.5dp at density 3 rounds 1.5 to 2 pixels, and a
        // drawable is stretched to that height.
        int size = drawable != null && spacing == 0 ? Math.max(1, drawable.getIntrinsicHeight()) : Math.round(spacing * density);
        int left = Math.round(leftPadding * density);
        int right = Math.round(rightPadding * density);
        Paint paint = new Paint();
        paint.setColor(color);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = state.getItemCount();
                // Every row except the last gets a line below it, and the last only with
                // showLastLine; with 4 rows, positions 0 to 2 always do.
                if (position == 0 && showFirstTopLine) {
                    outRect.top = size;
                }
                if (position < count - 1 || showLastLine) {
                    outRect.bottom = size;
                }
            }

            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    if (position == 0 && showFirstTopLine) {
                        // Drawn into the space reserved above the first row, ending at its top
                        // edge.
                        drawLine(canvas, parent, child.getTop() - size);
                    }
                    if (position < state.getItemCount() - 1 || showLastLine) {
                        drawLine(canvas, parent, child.getBottom());
                    }
                }
            }

            // Spans the list's width inside its padding, minus the left and right insets. The
            // drawable wins over the colour when both are set.
            private void drawLine(Canvas canvas, RecyclerView parent, int top) {
                int l = parent.getPaddingLeft() + left;
                int r = parent.getWidth() - parent.getPaddingRight() - right;
                if (drawable != null) {
                    drawable.setBounds(l, top, r, top + size);
                    drawable.draw(canvas);
                } else {
                    canvas.drawRect(l, top, r, top + size, paint);
                }
            }
        };
    }
}
