/*
 * Reserves space for a divider beside each list item in getItemOffsets and paints the drawable
 * into that space in onDraw. The divider goes to the right of the item in a horizontal list and
 * below it otherwise. Both passes take the thickness from size(), so the reserved gap and the
 * painted strip match.
 */
package com.fenrovio.base.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A drawable divider between the items of a list in the given orientation; the flags say whether
 * one also follows the last item and precedes the first.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;
    private final boolean showLast;
    private final boolean showFirst;

    public RecycleViewDivider(Context context, int orientation, int drawableId, boolean showLast) {
        this(context, orientation, drawableId, showLast, false);
    }

    public RecycleViewDivider(Context context, int orientation, int drawableId, boolean showLast, boolean showFirst) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableId);
        this.showLast = showLast;
        this.showFirst = showFirst;
    }

    /**
     * Thickness in pixels along the list direction. A drawable without an intrinsic size reports
     * -1, so it is raised to 1; a missing drawable gives 0, leaving no gap.
     */
    private int size() {
        if (divider == null) {
            return 0;
        }
        int size = orientation == LinearLayoutManager.HORIZONTAL ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight();
        return Math.max(size, 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Every item but the last gets a trailing gap, and the last gets one only with showLast.
        // With 5 items, positions 0 to 3 always get it and position 4 only when showLast is set.
        // The leading gap goes to position 0 alone, and only with showFirst.
        boolean after = position < state.getItemCount() - 1 || showLast;
        boolean before = position == 0 && showFirst;
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(before ? size() : 0, 0, after ? size() : 0, 0);
        } else {
            outRect.set(0, before ? size() : 0, 0, after ? size() : 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same rule as the trailing gap in getItemOffsets, so a strip is painted only
            // where space was reserved for it.
            if (position >= state.getItemCount() - 1 && !showLast) {
                continue;
            }
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size(), child.getBottom());
            } else {
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size());
            }
            divider.draw(canvas);
        }
    }
}
