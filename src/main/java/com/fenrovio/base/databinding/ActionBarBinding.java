/*
 * Holds typed references to the views of the action_bar layout, whose root must be a FrameLayout.
 * Both inflate overloads end in bind, which looks up each required child by id and either builds
 * the binding or throws a NullPointerException naming the first id it could not find. The activity
 * bindings in this package pass their included fl_action_bar view to this bind, so an include that
 * lacks any of these five children fails here.
 */
package com.fenrovio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.R;

/**
 * View binding for R.layout.action_bar, the title bar that activity layouts include as fl_action_bar.
 */
public final class ActionBarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RelativeLayout rlActionBar;

    @NonNull
    public final ImageView ivLeftBack;

    @NonNull
    public final TextView tvCenterTitle;

    /**
     * Inflating a ViewStub swaps it out of the hierarchy for the inflated layout, so this
     * reference stays on the stub, not on the menu view it produces.
     */
    @NonNull
    public final ViewStub vsRightIvMenu;

    @NonNull
    public final ViewStub vsRightTvMenu;

    private ActionBarBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout rlActionBar, @NonNull ImageView ivLeftBack, @NonNull TextView tvCenterTitle, @NonNull ViewStub vsRightIvMenu, @NonNull ViewStub vsRightTvMenu) {
        this.rootView = rootView;
        this.rlActionBar = rlActionBar;
        this.ivLeftBack = ivLeftBack;
        this.tvCenterTitle = tvCenterTitle;
        this.vsRightIvMenu = vsRightIvMenu;
        this.vsRightTvMenu = vsRightTvMenu;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params; attaching is
        // done by hand below, so attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.action_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionBarBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so breaking out leaves id on the first missing
        // view: with tv_center_title absent, the message ends in id/tv_center_title.
        missingId: {
            id = R.id.rl_action_bar;
            RelativeLayout rlActionBar = ViewBindings.findChildViewById(rootView, id);
            if (rlActionBar == null) {
                break missingId;
            }

            id = R.id.iv_left_back;
            ImageView ivLeftBack = ViewBindings.findChildViewById(rootView, id);
            if (ivLeftBack == null) {
                break missingId;
            }

            id = R.id.tv_center_title;
            TextView tvCenterTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCenterTitle == null) {
                break missingId;
            }

            id = R.id.vs_right_iv_menu;
            ViewStub vsRightIvMenu = ViewBindings.findChildViewById(rootView, id);
            if (vsRightIvMenu == null) {
                break missingId;
            }

            id = R.id.vs_right_tv_menu;
            ViewStub vsRightTvMenu = ViewBindings.findChildViewById(rootView, id);
            if (vsRightTvMenu == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the root is not a FrameLayout.
            return new ActionBarBinding((FrameLayout) rootView, rlActionBar, ivLeftBack, tvCenterTitle, vsRightIvMenu, vsRightTvMenu);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
