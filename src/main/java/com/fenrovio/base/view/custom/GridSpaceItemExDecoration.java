package com.fenrovio.base.view.custom;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Two-column grid of fixed-size items centred in the list width: the space left over is shared
 * out around the two columns, with the given gap between rows.
 */
public class GridSpaceItemExDecoration extends RecyclerView.ItemDecoration {

    private final int totalWidth;
    private final int itemSize;
    private final int divider;

    public GridSpaceItemExDecoration(int totalWidth, int itemSize, int divider) {
        this.totalWidth = totalWidth;
        this.itemSize = itemSize;
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int free = Math.max(0, totalWidth - 2 * itemSize);
        int side = free / 3;
        int column = position % 2;
        int cellWidth = totalWidth / 2;
        outRect.left = column == 0 ? side : cellWidth - itemSize - side;
        outRect.right = cellWidth - itemSize - outRect.left;
        if (position >= 2) {
            outRect.top = divider;
        }
    }
}
