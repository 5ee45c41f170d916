/*
 * Lists plain strings as dialog options, one title per row, with a divider between rows.
 */
package com.fenrovio.imsdk.contact.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.imsdk.contact.R;

public class ForbidDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ForbidDialogAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, String item) {
        TextView title = baseViewHolder.findView(R.id.item_title);
        // Each view is null-checked, so a layout without a title or divider still binds.
        if (title!=null){
            title.setText(item);
        }
        View line = baseViewHolder.findView(R.id.line);
        if(line!=null){
            // 最后一项不显示分割线
            if (getItemPosition(item)==getItemCount()-1){
                // The position is the first matching string, so with duplicates only an item whose
                // first occurrence is last hides the divider.
                line.setVisibility(View.GONE);
            }else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }
}
