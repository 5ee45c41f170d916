/*
 * Builds a team detail binding from its root. mapBindings collects the root LinearLayout and the
 * fourteen id'd views into a fifteen-slot array keyed by sViewsWithIds. The private constructor
 * casts each slot to its widget type and passes it to ActivityTeamDetailBinding. After setup,
 * invalidateAll schedules a rebind whose only effect is clearing mDirtyFlags.
 */
package cn.fenrovio.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenrovio.im.R;

/**
 * Wires the activity_team_detail views. Nothing is watched or evaluated, so the only state is the
 * dirty flag.
 */
public class ActivityTeamDetailBindingImpl extends ActivityTeamDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots run 1 to 14 in the order listed here, and slot 0 is the root, so mapBindings is
        // asked for 15 entries. A new id'd view needs both a new slot and a larger count.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_left_back, 1);
        sViewsWithIds.put(R.id.team_details_name_tv, 2);
        sViewsWithIds.put(R.id.team_details_edit_name_iv, 3);
        sViewsWithIds.put(R.id.team_details_set_top_tv, 4);
        sViewsWithIds.put(R.id.people_layout, 5);
        sViewsWithIds.put(R.id.team_details_total_tv, 6);
        sViewsWithIds.put(R.id.team_details_today_tv, 7);
        sViewsWithIds.put(R.id.team_details_yesterday_tv, 8);
        sViewsWithIds.put(R.id.team_details_month_tv, 9);
        sViewsWithIds.put(R.id.team_details_invite_code_tv, 10);
        sViewsWithIds.put(R.id.team_details_invite_code_copy_iv, 11);
        sViewsWithIds.put(R.id.team_details_download_links_tv, 12);
        sViewsWithIds.put(R.id.team_details_download_links_copy_iv, 13);
        sViewsWithIds.put(R.id.team_details_qrcode_iv, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityTeamDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityTeamDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must match the view classes in the layout; a slot holding a different class fails
        // here with ClassCastException when the binding is created. Order follows the superclass
        // parameters, so slot 13, the download links copy icon, comes third.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, so the dirty flag and the scheduled rebind apply to a fully built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this class ever sets; the only other value assigned is 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones initial value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field change, so no observed change triggers a rebind here.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
