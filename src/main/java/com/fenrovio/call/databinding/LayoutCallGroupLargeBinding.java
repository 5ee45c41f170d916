/*
 * Holds typed references to the enlarged member area in R.layout.layout_call_group_large under a
 * FrameLayout root. bind looks up ten views by id in a fixed order. It either builds the binding
 * or throws NullPointerException naming the first id not found. Except for bt_area, the ids are
 * the same ones GroupCallRvExAdapter sets on each tile. Code that fills this area can therefore
 * apply the same status-to-visibility rules the adapter uses. ActivityCallParentGroupBinding.bind
 * calls this bind on its included view, so that root must be a FrameLayout.
 */
package com.fenrovio.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.call.R;

/**
 * View binding for R.layout.layout_call_group_large, the enlarged member of a group call.
 */
public final class LayoutCallGroupLargeBinding implements ViewBinding {
    /**
     * This is the inflated root that getRoot returns.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * This is the container a member's video renderer view is added to; the same id holds the
     * video in the adapter's tiles.
     */
    @NonNull
    public final FrameLayout renderer;

    /**
     * Holds the avatar and name, which the adapter hides when a video call member has status 2.
     */
    @NonNull
    public final LinearLayout areaUserInfo;

    @NonNull
    public final ImageView ivHead;

    @NonNull
    public final TextView tvName;

    /**
     * This is the container of the progress view; the adapter hides it for statuses 2 and 3.
     */
    @NonNull
    public final FrameLayout areaStatus;

    /**
     * Typed as ProgressBar, so the view with this id must be one, or the unchecked cast in bind
     * fails.
     */
    @NonNull
    public final ProgressBar animationView;

    /**
     * The adapter shows this only for statuses 4 and 5, together with their text in tvStatusError.
     */
    @NonNull
    public final LinearLayout areaStatusError;

    /**
     * The adapter sets the background of this view from the call type, video or audio.
     */
    @NonNull
    public final ImageView ivMode;

    @NonNull
    public final TextView tvStatusError;

    /**
     * This is the only view here with no counterpart in the adapter's tiles.
     */
    @NonNull
    public final TextView btArea;

    private LayoutCallGroupLargeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout renderer, @NonNull LinearLayout areaUserInfo, @NonNull ImageView ivHead, @NonNull TextView tvName, @NonNull FrameLayout areaStatus, @NonNull ProgressBar animationView, @NonNull LinearLayout areaStatusError, @NonNull ImageView ivMode, @NonNull TextView tvStatusError, @NonNull TextView btArea) {
        this.rootView = rootView;
        this.renderer = renderer;
        this.areaUserInfo = areaUserInfo;
        this.ivHead = ivHead;
        this.tvName = tvName;
        this.areaStatus = areaStatus;
        this.animationView = animationView;
        this.areaStatusError = areaStatusError;
        this.ivMode = ivMode;
        this.tvStatusError = tvStatusError;
        this.btArea = btArea;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCallGroupLargeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no container layout params are built and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCallGroupLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching is done below and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_call_group_large, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCallGroupLargeBinding bind(@NonNull View rootView) {
        // Left at the id of the failed lookup, so the exception names that view.
        int id;
        // Any break skips the return and reaches the throw after the block.
        missingId: {
            id = R.id.renderer;
            // Only the root's descendants are searched. The lookup order sets which id is reported
            // when several are missing.
            FrameLayout renderer = ViewBindings.findChildViewById(rootView, id);
            if (renderer == null) {
                break missingId;
            }

            id = R.id.area_user_info;
            LinearLayout areaUserInfo = ViewBindings.findChildViewById(rootView, id);
            if (areaUserInfo == null) {
                break missingId;
            }

            id = R.id.iv_head;
            ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
            if (ivHead == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.area_status;
            FrameLayout areaStatus = ViewBindings.findChildViewById(rootView, id);
            if (areaStatus == null) {
                break missingId;
            }

            id = R.id.animation_view;
            ProgressBar animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.area_status_error;
            LinearLayout areaStatusError = ViewBindings.findChildViewById(rootView, id);
            if (areaStatusError == null) {
                break missingId;
            }

            id = R.id.iv_mode;
            ImageView ivMode = ViewBindings.findChildViewById(rootView, id);
            if (ivMode == null) {
                break missingId;
            }

            id = R.id.tv_status_error;
            TextView tvStatusError = ViewBindings.findChildViewById(rootView, id);
            if (tvStatusError == null) {
                break missingId;
            }

            id = R.id.bt_area;
            TextView btArea = ViewBindings.findChildViewById(rootView, id);
            if (btArea == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root passed to bind is not a FrameLayout.
            return new LayoutCallGroupLargeBinding((FrameLayout) rootView, renderer, areaUserInfo, ivHead, tvName, areaStatus, animationView, areaStatusError, ivMode, tvStatusError, btArea);
        }
        // The full resource name, of the form package:id/entry, goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
