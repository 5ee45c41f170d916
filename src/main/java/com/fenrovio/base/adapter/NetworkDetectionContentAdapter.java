/*
 * Binds (text, flag) pairs into a single text view. The text gets `color_00D971` when the flag is
 * true and `color_F93A2F` when it is false. The constructor is protected, so instances come only
 * from subclasses or from code in this package.
 */
package com.fenrovio.base.adapter;

import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.R;

public class NetworkDetectionContentAdapter extends BaseQuickAdapter<Pair<String, Boolean>, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder holder, Pair<String, Boolean> data) {
        holder.setText(R.id.tv_step, data.first);
        // `data.second` is a `Boolean` that gets unboxed here, so a null flag throws
        // `NullPointerException`.
        if (data.second) {
            holder.setTextColor(R.id.tv_step, ContextCompat.getColor(getContext(), R.color.color_00D971));
        } else {
            holder.setTextColor(R.id.tv_step, ContextCompat.getColor(getContext(), R.color.color_F93A2F));
        }
    }

    protected NetworkDetectionContentAdapter() {
        super(0);
    }
}
