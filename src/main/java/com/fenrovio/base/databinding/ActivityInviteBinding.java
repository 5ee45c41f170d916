/*
 * Binds activity_invite: a LinearLayout root whose descendants include a ConstraintLayout, five
 * TextViews, an ImageView and the included action bar. The inflate overloads produce the view tree
 * and bind resolves the eight ids one after another, wrapping fl_action_bar in its own
 * ActionBarBinding. Any missing id aborts with a NullPointerException before a binding exists, so
 * a returned instance never carries a null field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.R;

/**
 * View binding for R.layout.activity_invite.
 */
public final class ActivityInviteBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout contentCl;

    @NonNull
    public final TextView inviteCodeTv;

    @NonNull
    public final TextView inviteNameTv;

    @NonNull
    public final TextView inviteNumTv;

    @NonNull
    public final ImageView inviteQrIv;

    @NonNull
    public final TextView inviteShareTv;

    @NonNull
    public final TextView serverTv;

    @NonNull
    public final ActionBarBinding flActionBar;

    /**
     * Private so instances come only from bind, after every argument has been checked for null.
     */
    private ActivityInviteBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout contentCl, @NonNull TextView inviteCodeTv, @NonNull TextView inviteNameTv, @NonNull TextView inviteNumTv, @NonNull ImageView inviteQrIv, @NonNull TextView inviteShareTv, @NonNull TextView serverTv, @NonNull ActionBarBinding flActionBar) {
        this.rootView = rootView;
        this.contentCl = contentCl;
        this.inviteCodeTv = inviteCodeTv;
        this.inviteNameTv = inviteNameTv;
        this.inviteNumTv = inviteNumTv;
        this.inviteQrIv = inviteQrIv;
        this.inviteShareTv = inviteShareTv;
        this.serverTv = serverTv;
        this.flActionBar = flActionBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attachToParent is true, then adds the root
        // itself; the inflater's own attach would return the parent instead of the layout root,
        // which bind needs.
        View root = inflater.inflate(R.layout.activity_invite, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInviteBinding bind(@NonNull View rootView) {
        int id;
        // The break target is this labeled block, and the code after it runs only on a failed
        // lookup. Example: if content_cl is present but invite_code_tv is not, id is
        // R.id.invite_code_tv when the block exits and the remaining six lookups are skipped.
        missingId: {
            id = R.id.content_cl;
            ConstraintLayout contentCl = ViewBindings.findChildViewById(rootView, id);
            if (contentCl == null) {
                break missingId;
            }

            id = R.id.invite_code_tv;
            TextView inviteCodeTv = ViewBindings.findChildViewById(rootView, id);
            if (inviteCodeTv == null) {
                break missingId;
            }

            id = R.id.invite_name_tv;
            TextView inviteNameTv = ViewBindings.findChildViewById(rootView, id);
            if (inviteNameTv == null) {
                break missingId;
            }

            id = R.id.invite_num_tv;
            TextView inviteNumTv = ViewBindings.findChildViewById(rootView, id);
            if (inviteNumTv == null) {
                break missingId;
            }

            id = R.id.invite_qr_iv;
            ImageView inviteQrIv = ViewBindings.findChildViewById(rootView, id);
            if (inviteQrIv == null) {
                break missingId;
            }

            id = R.id.invite_share_tv;
            TextView inviteShareTv = ViewBindings.findChildViewById(rootView, id);
            if (inviteShareTv == null) {
                break missingId;
            }

            id = R.id.server_tv;
            TextView serverTv = ViewBindings.findChildViewById(rootView, id);
            if (serverTv == null) {
                break missingId;
            }

            id = R.id.fl_action_bar;
            // Looked up last, so a layout missing both server_tv and fl_action_bar reports
            // server_tv.
            View flActionBar = ViewBindings.findChildViewById(rootView, id);
            if (flActionBar == null) {
                break missingId;
            }
            ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

            // The root cast assumes the layout's top element is a LinearLayout; another type
            // throws ClassCastException here.
            return new ActivityInviteBinding((LinearLayout) rootView, contentCl, inviteCodeTv, inviteNameTv, inviteNumTv, inviteQrIv, inviteShareTv, serverTv, binding_flActionBar);
        }
        // Turns the numeric id into its resource name for the message; the thrown type is
        // NullPointerException even though no dereference failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
