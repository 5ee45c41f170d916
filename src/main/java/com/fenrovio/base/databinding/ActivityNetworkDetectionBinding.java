/*
 * Binds activity_network_detection, a LinearLayout root with a RecyclerView, an ImageView, four
 * TextViews and the included action bar. Callers reach bind either directly with an existing root
 * or through inflate; bind checks seven ids in the order bt_next, iv_img, rv_network_detection,
 * tv_line, tv_result, tv_type, fl_action_bar and builds the binding only when all are present.
 */
package com.fenrovio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.R;

/**
 * View binding for R.layout.activity_network_detection.
 */
public final class ActivityNetworkDetectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared as TextView, so the element with id bt_next must be a TextView or a subclass;
     * otherwise the assignment in bind fails with ClassCastException.
     */
    @NonNull
    public final TextView btNext;

    @NonNull
    public final ImageView ivImg;

    /**
     * This binding sets no adapter or layout manager on the RecyclerView; it only holds the
     * reference.
     */
    @NonNull
    public final RecyclerView rvNetworkDetection;

    @NonNull
    public final TextView tvLine;

    @NonNull
    public final TextView tvResult;

    @NonNull
    public final TextView tvType;

    @NonNull
    public final ActionBarBinding flActionBar;

    private ActivityNetworkDetectionBinding(@NonNull LinearLayout rootView, @NonNull TextView btNext, @NonNull ImageView ivImg, @NonNull RecyclerView rvNetworkDetection, @NonNull TextView tvLine, @NonNull TextView tvResult, @NonNull TextView tvType, @NonNull ActionBarBinding flActionBar) {
        this.rootView = rootView;
        this.btNext = btNext;
        this.ivImg = ivImg;
        this.rvNetworkDetection = rvNetworkDetection;
        this.tvLine = tvLine;
        this.tvResult = tvResult;
        this.tvType = tvType;
        this.flActionBar = flActionBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNetworkDetectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent, so the root is returned detached and without
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNetworkDetectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_network_detection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNetworkDetectionBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bt_next;
            TextView btNext = ViewBindings.findChildViewById(rootView, id);
            if (btNext == null) {
                break missingId;
            }

            id = R.id.iv_img;
            ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.rv_network_detection;
            RecyclerView rvNetworkDetection = ViewBindings.findChildViewById(rootView, id);
            if (rvNetworkDetection == null) {
                break missingId;
            }

            id = R.id.tv_line;
            TextView tvLine = ViewBindings.findChildViewById(rootView, id);
            if (tvLine == null) {
                break missingId;
            }

            id = R.id.tv_result;
            TextView tvResult = ViewBindings.findChildViewById(rootView, id);
            if (tvResult == null) {
                break missingId;
            }

            id = R.id.tv_type;
            TextView tvType = ViewBindings.findChildViewById(rootView, id);
            if (tvType == null) {
                break missingId;
            }

            id = R.id.fl_action_bar;
            // fl_action_bar is checked last, and its inner views are validated only after all six
            // sibling lookups pass.
            View flActionBar = ViewBindings.findChildViewById(rootView, id);
            if (flActionBar == null) {
                break missingId;
            }
            ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

            return new ActivityNetworkDetectionBinding((LinearLayout) rootView, btNext, ivImg, rvNetworkDetection, tvLine, tvResult, tvType, binding_flActionBar);
        }
        // For example, a layout with no tv_result throws with a message ending in id/tv_result,
        // because id was set to R.id.tv_result right before the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
