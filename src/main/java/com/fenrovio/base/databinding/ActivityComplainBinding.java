/*
 * Binds activity_complain, a LinearLayout root holding a TabLayout, a ViewPager2 and the included
 * action bar. inflate creates the layout and defers to bind, which checks the ids in a fixed order
 * and then hands the action bar's own children to ActionBarBinding.bind.
 */
package com.fenrovio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenrovio.base.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding for R.layout.activity_complain.
 */
public final class ActivityComplainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TabLayout complainTab;

    @NonNull
    public final ViewPager2 complainVp;

    @NonNull
    public final ActionBarBinding flActionBar;

    private ActivityComplainBinding(@NonNull LinearLayout rootView, @NonNull TabLayout complainTab, @NonNull ViewPager2 complainVp, @NonNull ActionBarBinding flActionBar) {
        this.rootView = rootView;
        this.complainTab = complainTab;
        this.complainVp = complainVp;
        this.flActionBar = flActionBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityComplainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is returned detached; placing getRoot() into a window or
        // container is left to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityComplainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_complain, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityComplainBinding bind(@NonNull View rootView) {
        int id;
        // Lookups go tab, pager, action bar; if both complain_tab and complain_vp were absent,
        // only complain_tab is named because the block is left at the first null.
        missingId: {
            id = R.id.complain_tab;
            TabLayout complainTab = ViewBindings.findChildViewById(rootView, id);
            if (complainTab == null) {
                break missingId;
            }

            id = R.id.complain_vp;
            ViewPager2 complainVp = ViewBindings.findChildViewById(rootView, id);
            if (complainVp == null) {
                break missingId;
            }

            id = R.id.fl_action_bar;
            // Found as a plain View because the include's root type is checked by
            // ActionBarBinding.bind, which casts it to FrameLayout.
            View flActionBar = ViewBindings.findChildViewById(rootView, id);
            if (flActionBar == null) {
                break missingId;
            }
            // A missing child inside the include throws from this nested call with that child's
            // id, not with fl_action_bar.
            ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

            return new ActivityComplainBinding((LinearLayout) rootView, complainTab, complainVp, binding_flActionBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
