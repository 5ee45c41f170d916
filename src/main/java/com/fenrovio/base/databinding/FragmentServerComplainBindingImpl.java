/*
 * Concrete binding for fragment_server_complain that resolves its views once, by slot index, and
 * has nothing to bind after that. The static table gives each view id a slot, and mapBindings
 * fills a nine-slot array in which slot 0 is the root LinearLayout. The private constructor hands
 * those slots to the base class's fields. A single dirty flag is set by invalidateAll and cleared
 * by executeBindings, and hasPendingBindings reports only that flag.
 */
package com.fenrovio.base.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrovio.base.R;

/**
 * Binding for fragment_server_complain. It holds no variables or observed fields, only a dirty flag.
 */
public class FragmentServerComplainBindingImpl extends FragmentServerComplainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers index the array from mapBindings. For example, service_complain_server_edt
        // lands in bindings[1], which the constructor passes as serviceComplainServerEdt.
        sViewsWithIds.put(R.id.service_complain_server_edt, 1);
        sViewsWithIds.put(R.id.service_complain_type_tv, 2);
        sViewsWithIds.put(R.id.service_complain_content_edt, 3);
        sViewsWithIds.put(R.id.service_complain_content_num_tv, 4);
        sViewsWithIds.put(R.id.service_complain_photo_num_tv, 5);
        sViewsWithIds.put(R.id.service_complain_photo_rv, 6);
        sViewsWithIds.put(R.id.service_complain_email_edt, 7);
        sViewsWithIds.put(R.id.service_complain_submit_btn, 8);
    }

    public FragmentServerComplainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is one slot for the root plus the eight ids in sViewsWithIds, so adding a view to the
        // table means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentServerComplainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable local fields, which matches onFieldChange always returning false.
        // The arguments follow the base constructor's parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Associates this binding with the root view so the root's binding can be looked up later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used because the layout has no variables or observed fields.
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
        // Reports every variable id as set while storing nothing.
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
            // Nothing to apply to the views, so running bindings only clears the flag, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces it with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
