/*
 * Draws itemCount indicator dots stacked down the parent's height, with the selected dot fully
 * opaque and the others at 0.3 alpha. setSelectedPosition moves the highlight and rebinds every
 * dot.
 */
package web.client.library.chat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

import web.client.library.chat.R;

public class MsgTopIndicatorAdapter extends RecyclerView.Adapter<MsgTopIndicatorAdapter.DotHolder> {
    /**
     * Fixed at construction, so the number of dots cannot change afterwards.
     */
    public final int itemCount;
    public int selectedPosition = 0;

    public MsgTopIndicatorAdapter(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(DotHolder holder, int position) {
        ImageView iv = (ImageView) holder.itemView;
        iv.setImageResource(R.drawable.shape_top_msg_indicator);
        // A selectedPosition outside 0 to itemCount-1 leaves every dot dimmed.
        iv.setAlpha(position == selectedPosition ? 1f : 0.3f);
    }

    @NonNull
    @Override
    public DotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(parent.getContext());
        // at most five dots share the parent's height
        int height = parent.getMeasuredHeight() / Math.min(itemCount, 5);
        iv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));

        // Adds top and bottom padding of 0.5dp converted to pixels, which separates neighbouring
        // dots.
        int v_4px = ConvertUtils.dp2px(0.5f);
        iv.setPadding(0, v_4px, 0, v_4px);

        return new DotHolder(iv);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh rebinds every dot, so both the old and the new selection update.
        notifyDataSetChanged();
    }


    public static class DotHolder extends RecyclerView.ViewHolder {
        public DotHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
