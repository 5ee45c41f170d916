/*
 * Holds typed references to the shared call page in R.layout.activity_call_parent. bind looks up
 * eight child views by id in a fixed order. It throws NullPointerException naming the first
 * missing id, or builds the binding with the root in two roles. inflate turns the layout into
 * views and always ends in bind, so a layout without one of these ids fails at inflation time
 * rather than on first use.
 */
package com.fenrovio.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.call.R;

/**
 * View binding for R.layout.activity_call_parent, the shared call page: name, state, duration, minimise and add buttons.
 */
public final class ActivityCallParentBinding implements ViewBinding {
    /**
     * This is the inflated root that getRoot returns.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same object as rootView, because bind passes the root for both, so no lookup by id is done
     * for it.
     */
    @NonNull
    public final FrameLayout frameLayoutParent;

    /**
     * This is a FrameLayout child found by id, separate from the root container above.
     */
    @NonNull
    public final FrameLayout areaGroup;

    @NonNull
    public final TextView btZoom;

    @NonNull
    public final TextView btAdd;

    @NonNull
    public final ImageView ivRequestHead;

    @NonNull
    public final TextView tvRequestName;

    /**
     * The view with id animation_view must be a ProgressBar here. The assignment from
     * findChildViewById is an unchecked generic cast, so any other type fails with
     * ClassCastException in bind.
     */
    @NonNull
    public final ProgressBar animationView;

    @NonNull
    public final TextView tvRequestMode;

    @NonNull
    public final TextView tvDuring;

    private ActivityCallParentBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayoutParent, @NonNull FrameLayout areaGroup, @NonNull TextView btZoom, @NonNull TextView btAdd, @NonNull ImageView ivRequestHead, @NonNull TextView tvRequestName, @NonNull ProgressBar animationView, @NonNull TextView tvRequestMode, @NonNull TextView tvDuring) {
        this.rootView = rootView;
        this.frameLayoutParent = frameLayoutParent;
        this.areaGroup = areaGroup;
        this.btZoom = btZoom;
        this.btAdd = btAdd;
        this.ivRequestHead = ivRequestHead;
        this.tvRequestName = tvRequestName;
        this.animationView = animationView;
        this.tvRequestMode = tvRequestMode;
        this.tvDuring = tvDuring;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCallParentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no container layout params are built and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCallParentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so the parent only supplies layout params. Adding the root
        // is done below and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_call_parent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCallParentBinding bind(@NonNull View rootView) {
        // Stays at the id of the failed lookup, so the exception below names that view.
        int id;
        // A break jumps over the return to the throw, so reaching the end of the block means every
        // view was found.
        missingId: {
            id = R.id.area_group;
            // Only descendants of the root are searched. The lookup order sets which id is
            // reported first when several are missing.
            FrameLayout areaGroup = ViewBindings.findChildViewById(rootView, id);
            if (areaGroup == null) {
                break missingId;
            }

            id = R.id.bt_zoom;
            TextView btZoom = ViewBindings.findChildViewById(rootView, id);
            if (btZoom == null) {
                break missingId;
            }

            id = R.id.bt_add;
            TextView btAdd = ViewBindings.findChildViewById(rootView, id);
            if (btAdd == null) {
                break missingId;
            }

            id = R.id.iv_request_head;
            ImageView ivRequestHead = ViewBindings.findChildViewById(rootView, id);
            if (ivRequestHead == null) {
                break missingId;
            }

            id = R.id.tv_request_name;
            TextView tvRequestName = ViewBindings.findChildViewById(rootView, id);
            if (tvRequestName == null) {
                break missingId;
            }

            id = R.id.animation_view;
            ProgressBar animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.tv_request_mode;
            TextView tvRequestMode = ViewBindings.findChildViewById(rootView, id);
            if (tvRequestMode == null) {
                break missingId;
            }

            id = R.id.tv_during;
            TextView tvDuring = ViewBindings.findChildViewById(rootView, id);
            if (tvDuring == null) {
                break missingId;
            }

            // Both casts throw ClassCastException if the view passed in is not a FrameLayout.
            return new ActivityCallParentBinding((FrameLayout) rootView, (FrameLayout) rootView, areaGroup, btZoom, btAdd, ivRequestHead, tvRequestName, animationView, tvRequestMode, tvDuring);
        }
        // The full resource name, such as package:id/tv_during, goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
