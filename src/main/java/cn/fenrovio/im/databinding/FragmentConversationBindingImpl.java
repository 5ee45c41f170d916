/*
 * Concrete binding for fragment_conversation that turns a scanned view tree into the fields of
 * FragmentConversationBinding. The static id-to-slot table drives mapBindings, and the constructor
 * casts the filled slots into the parent's fields. A single dirty flag tracks pending work. The
 * layout has no variables or observed fields, so executeBindings only clears that flag.
 */
package cn.fenrovio.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenrovio.im.R;

public class FragmentConversationBindingImpl extends FragmentConversationBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is reserved for the root, so mapped ids start at 1. For example,
        // conversation_top_bar fills slot 1, which later becomes conversationTopBar.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.conversation_top_bar, 1);
        sViewsWithIds.put(R.id.fragment_conversation_avatar, 2);
        sViewsWithIds.put(R.id.fragment_conversation_name_tv, 3);
        sViewsWithIds.put(R.id.ll_loading, 4);
        sViewsWithIds.put(R.id.v_point_loading, 5);
        sViewsWithIds.put(R.id.tv_loading_first, 6);
        sViewsWithIds.put(R.id.fragment_conversation_search_iv, 7);
        sViewsWithIds.put(R.id.fragment_conversation_add_iv, 8);
        sViewsWithIds.put(R.id.srl, 9);
        sViewsWithIds.put(R.id.fragment_conversation_rv, 10);
        sViewsWithIds.put(R.id.fragment_conversation_scroll_top_iv, 11);
    }

    public FragmentConversationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots cover the 11 mapped ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentConversationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order, so slot 8
        // supplies fragmentConversationAddIv as the third view. A wrong slot here either throws
        // ClassCastException or silently wires the wrong view of the same type.
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (web.x5qxfe1x.libbau90ep.view.layoutmanager.CustomRecyclerView) bindings[10]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[5]
            );
        this.conversationRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind as soon as the fields are in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist for this layout, so the value is dropped even though every id is
        // reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set, so the binding reads as pending from field initialisation until
     * invalidateAll narrows the flag to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
