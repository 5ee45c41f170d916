/*
 * Collects gap sizes in dp through chained setters and turns them into an item decoration that
 * spaces a grid evenly. build() converts to pixels once, so later setter calls do not affect a
 * decoration already built. A layout manager that is not a grid is treated as a single column.
 */
package com.fenrovio.base.view.custom.xdivider.builder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid: the spacing (dp) between columns and rows, or only between
 * rows (horizontal lines) or columns (vertical lines) when set that way.
 */
public class XGridBuilder {

    private final Context context;
    private float spacing;
    /**
     * -1 means not set, so the general spacing applies in that direction.
     */
    private float hLineSpacing = -1;
    private float vLineSpacing = -1;

    public XGridBuilder(Context context) {
        this.context = context;
    }

    public XGridBuilder setSpacing(float spacingDp) {
        this.spacing = spacingDp;
        return this;
    }

    public XGridBuilder setHLineSpacing(float spacingDp) {
        this.hLineSpacing = spacingDp;
        return this;
    }

    public XGridBuilder setVLineSpacing(float spacingDp) {
        this.vLineSpacing = spacingDp;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        float density = context.getResources().getDisplayMetrics().density;
        // Column gaps come from the vertical-line setting and row gaps from the horizontal one.
        int columnGap = Math.round((vLineSpacing >= 0 ? vLineSpacing : spacing) * density);
        int rowGap = Math.round((hLineSpacing >= 0 ? hLineSpacing : spacing) * density);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                        ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
                int position = parent.getChildAdapterPosition(view);
                if (position < 0) {
                    return;
                }
                int column = position % spanCount;
                // Splits each column gap between neighbours so every cell keeps the same width.
                // With 3 columns and a 30-pixel gap, columns 0, 1 and 2 get left 0, 10, 20 and
                // right 20, 10, 0. Each pair of neighbours totals 30, and the outer edges get
                // none.
                outRect.left = column * columnGap / spanCount;
                outRect.right = columnGap - (column + 1) * columnGap / spanCount;
                // Every cell after the first row gets the row gap above it. The row is taken from
                // the position, so this holds for items that fill one span each.
                if (position >= spanCount) {
                    outRect.top = rowGap;
                }
            }
        };
    }
}
