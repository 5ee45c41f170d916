/*
 * Concrete binding for the file message history layout. The static table assigns slots 1 to 10 to
 * the ten views with ids. mapBindings fills an eleven-slot array whose slot 0 is the root, and the
 * private constructor casts each slot into the matching superclass field. The dirty flag is set by
 * invalidateAll, reported by hasPendingBindings and cleared by executeBindings, and
 * executeBindings writes nothing to the views.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * Binding of R.layout.fragment_file_msg_history, a layout with no variables: the views are looked up once by id.
 */
public class FragmentFileMsgHistoryBindingImpl extends FragmentFileMsgHistoryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow the superclass constructor's parameter order, which is alphabetical
        // by id; with slot 0 for the root, the array needs 11 entries.
        sViewsWithIds.put(R.id.chat_history_file_rv, 1);
        sViewsWithIds.put(R.id.chat_history_search_edt, 2);
        sViewsWithIds.put(R.id.clear_iv, 3);
        sViewsWithIds.put(R.id.iv_arrow, 4);
        sViewsWithIds.put(R.id.ll_filter, 5);
        sViewsWithIds.put(R.id.ll_select_user, 6);
        sViewsWithIds.put(R.id.search_iv, 7);
        sViewsWithIds.put(R.id.srl_refresh, 8);
        sViewsWithIds.put(R.id.tv_reset, 9);
        sViewsWithIds.put(R.id.tv_tips_more, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Starts with all bits set, so the binding counts as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentFileMsgHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 here must equal the highest slot in sViewsWithIds plus one, or bindings[10] would
        // fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragmentFileMsgHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // Slot 0 is the layout's root, cast to LinearLayout; any other root type fails here with a
        // ClassCastException.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tagging the root after clearing mboundView0's tag lets the runtime map the root back to
        // this binding.
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so a pending pass exists right after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings runs, and true again after each
            // invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reports no change, since the local field count passed to the superclass is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all this pass does.
            mDirtyFlags = 0;
        }
    }
}
