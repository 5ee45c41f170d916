// Stand-in for XPopup (com.lxj:xpopup, not served): a vertical RecyclerView with an optional divider.
package com.lxj.xpopup.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalRecyclerView extends RecyclerView {

    private DividerItemDecoration mDivider;

    public VerticalRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public VerticalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
    }

    /** A thin divider between items, dark-theme coloured when dark is true. */
    public void setupDivider(Boolean dark) {
        if (mDivider != null) {
            removeItemDecoration(mDivider);
        }
        int color = Boolean.TRUE.equals(dark) ? Color.parseColor("#2A2A2A") : Color.parseColor("#EEEEEE");
        mDivider = new DividerItemDecoration(getContext(), VERTICAL);
        mDivider.setDrawable(new ColorDrawable(color) {
            @Override
            public int getIntrinsicHeight() {
                return 1;
            }
        });
        addItemDecoration(mDivider);
    }
}
