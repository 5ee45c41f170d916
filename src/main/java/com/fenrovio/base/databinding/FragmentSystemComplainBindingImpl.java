/*
 * Concrete binding for fragment_system_complain that finds its views once and afterwards has
 * nothing to bind. The static table gives each of seven ids a slot, and mapBindings fills an
 * eight-slot array whose slot 0 is the root LinearLayout. The private constructor passes the slots
 * to the base fields. One dirty bit is set by invalidateAll, cleared by executeBindings and read
 * by hasPendingBindings.
 */
package com.fenrovio.base.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrovio.base.R;

/**
 * Binding for fragment_system_complain. It holds no variables or observed fields, only a dirty flag.
 */
public class FragmentSystemComplainBindingImpl extends FragmentSystemComplainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers are indexes into the mapBindings array. For example,
        // system_complain_type_tv goes to bindings[1], which is passed as systemComplainTypeTv.
        sViewsWithIds.put(R.id.system_complain_type_tv, 1);
        sViewsWithIds.put(R.id.system_complain_content_edt, 2);
        sViewsWithIds.put(R.id.system_complain_content_num_tv, 3);
        sViewsWithIds.put(R.id.system_complain_photo_num_tv, 4);
        sViewsWithIds.put(R.id.system_complain_photo_rv, 5);
        sViewsWithIds.put(R.id.system_complain_email_edt, 6);
        sViewsWithIds.put(R.id.system_complain_submit_btn, 7);
    }

    public FragmentSystemComplainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the root slot plus the seven table entries, and it must grow if an id is added to
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentSystemComplainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero observable fields, which matches onFieldChange returning false. The
        // arguments follow the base constructor's order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Links this binding to the root view so the root's binding can be found again later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 exists because the layout declares no variables.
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
        // Accepts any variable id while keeping nothing.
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
            // There are no expressions to evaluate, so this only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
    /**
     * Initialised with all bits set, then narrowed to 0x1 by the constructor's invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
