/*
 * Looks up the 25 views of fragment_me once and passes them all to the base binding. That includes
 * the root, which here has a base-class field instead of a private one. After construction the
 * binding only keeps a dirty flag: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it. setVariable and onFieldChange have nothing to act on.
 */
package cn.fenrovio.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenrovio.im.R;

/**
 * Wires the fragment_me views. Nothing is watched or evaluated, so the only state is the
 * dirty flag.
 */
public class FragmentMeBindingImpl extends FragmentMeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps 24 view ids to slots 1 to 24. Slot 0 is the root, which has no entry here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content_ll, 1);
        sViewsWithIds.put(R.id.v_status, 2);
        sViewsWithIds.put(R.id.fragment_me_system_tv, 3);
        sViewsWithIds.put(R.id.ll_content_container, 4);
        sViewsWithIds.put(R.id.fragment_me_avatar, 5);
        sViewsWithIds.put(R.id.ll_profile_text, 6);
        sViewsWithIds.put(R.id.fragment_me_nickname_tv, 7);
        sViewsWithIds.put(R.id.tv_role_name, 8);
        sViewsWithIds.put(R.id.ll_count, 9);
        sViewsWithIds.put(R.id.fragment_me_account_tv, 10);
        sViewsWithIds.put(R.id.fragment_me_copy_iv, 11);
        sViewsWithIds.put(R.id.fragment_me_qr_iv, 12);
        sViewsWithIds.put(R.id.img_edit, 13);
        sViewsWithIds.put(R.id.tv_private_deploy, 14);
        sViewsWithIds.put(R.id.fragment_me_blacklist_tv, 15);
        sViewsWithIds.put(R.id.fragment_me_security_tv, 16);
        sViewsWithIds.put(R.id.fragment_me_privacy_tv, 17);
        sViewsWithIds.put(R.id.fragment_me_translate_manager_tv, 18);
        sViewsWithIds.put(R.id.fragment_me_multi_ll, 19);
        sViewsWithIds.put(R.id.fragment_me_multi_tv, 20);
        sViewsWithIds.put(R.id.fragment_me_current_lan_tv, 21);
        sViewsWithIds.put(R.id.fragment_me_about_ll, 22);
        sViewsWithIds.put(R.id.fragment_me_about_tv, 23);
        sViewsWithIds.put(R.id.iv_has_update, 24);
    }

    public FragmentMeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 25 slots cover the root plus the 24 mapped ids, so adding an id to sViewsWithIds
        // needs this count raised to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentMeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: slot 0 goes
        // first, then slot 1, then slot 22 (fragment_me_about_ll) and slot 23. Swapping two
        // arguments of the same type compiles but binds the wrong view. Slot 0 is cast to
        // ConstraintLayout, so the layout's root must be one.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[10]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[13]
            , (android.view.View) bindings[24]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[2]
            );
        // clParent's tag is cleared before setRootTag stores this binding on the root, so a
        // binding found through the root resolves to this instance.
        this.clParent.setTag(null);
        setRootTag(root);
        // Runs after every view field is set, so the rebind it requests finds them all.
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
        // No variable is kept; any id and value, null included, gets true.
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
            // With nothing bound, there is no work beyond clearing the flag.
            mDirtyFlags = 0;
        }
    }
    /**
     * The field initialiser sets this to all ones after the base constructor returns, and the
     * constructor's invalidateAll then sets it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
