/*
 * Holds typed references to the group call member grid in R.layout.activity_call_parent_group. The
 * LinearLayout root also serves as areaGroup. bind wraps the view with id area_large in a nested
 * LayoutCallGroupLargeBinding, then looks up the RecyclerView rv. It throws NullPointerException
 * naming the first id that is absent.
 */
package com.fenrovio.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.call.R;

/**
 * View binding for R.layout.activity_call_parent_group, the member grid of a group call.
 */
public final class ActivityCallParentGroupBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, since bind passes the root for both fields.
     */
    @NonNull
    public final LinearLayout areaGroup;

    /**
     * Nested binding whose fields reach into the enlarged member area, built by
     * LayoutCallGroupLargeBinding.bind.
     */
    @NonNull
    public final LayoutCallGroupLargeBinding areaLarge;

    @NonNull
    public final RecyclerView rv;

    private ActivityCallParentGroupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout areaGroup, @NonNull LayoutCallGroupLargeBinding areaLarge, @NonNull RecyclerView rv) {
        this.rootView = rootView;
        this.areaGroup = areaGroup;
        this.areaLarge = areaLarge;
        this.rv = rv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCallParentGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCallParentGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false keeps inflation to layout params only; attaching below needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_call_parent_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCallParentGroupBinding bind(@NonNull View rootView) {
        // Keeps the id of the failed lookup for the exception message.
        int id;
        missingId: {
            id = R.id.area_large;
            View areaLarge = ViewBindings.findChildViewById(rootView, id);
            if (areaLarge == null) {
                break missingId;
            }
            // This nested bind runs before rv is looked up. It throws on its own if one of the
            // large area's children is missing, so the reported id can come from that layout. It
            // also needs area_large to be a FrameLayout.
            LayoutCallGroupLargeBinding binding_areaLarge = LayoutCallGroupLargeBinding.bind(areaLarge);

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            // Both casts need the root to be a LinearLayout, or a ClassCastException is thrown.
            return new ActivityCallParentGroupBinding((LinearLayout) rootView, (LinearLayout) rootView, binding_areaLarge, rv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
