/*
 * Forwards list-diff callbacks to a ConversationAdapter, adding the adapter's header count to
 * every data position so that positions in the data list map onto adapter rows. Inserts also
 * consult the layout manager, and the whole list is redrawn when new rows land at or above the
 * first visible row.
 */
package web.im.app.utils;

import androidx.recyclerview.widget.ListUpdateCallback;

import web.app.library.adapter.ConversationAdapter;
import web.app.imlib.view.layoutmanager.OffsetLinearLayoutManager;

/**
 * ListUpdateCallback实现，将数据变化通知给RecyclerView.Adapter
 */
public final class MyAdapterListUpdateCallback implements ListUpdateCallback {
    public final ConversationAdapter adapter;
    public final OffsetLinearLayoutManager layoutManager;


    public MyAdapterListUpdateCallback(ConversationAdapter adapter, OffsetLinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onInserted(int position, int count) {
        // Example: with one header and data position 3, the adapter position is 1 + 3 = 4, and
        // that value is compared against the first visible row below.
        int offset = adapter.getHeaderLayoutCount() + position;
        adapter.notifyItemRangeInserted(offset, count);
        if (layoutManager != null) {
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItemPosition >= offset) {
                // Inserted at or above the first visible item: refresh the whole list
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onRemoved(int position, int count) {
        // Only the start position is shifted by the header count; the count is passed through
        // unchanged, as in the other callbacks.
        adapter.notifyItemRangeRemoved(position + adapter.getHeaderLayoutCount(), count);
    }


    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition + adapter.getHeaderLayoutCount(), toPosition + adapter.getHeaderLayoutCount());
    }


    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position + adapter.getHeaderLayoutCount(), count, payload);
    }
}
