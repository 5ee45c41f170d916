/*
 * Binds activity_qr_code: a LinearLayout root with two ImageViews, a LinearLayout container, five
 * TextViews and the included action bar. bind looks up all nine ids in the same order as the
 * fields, hands fl_action_bar to ActionBarBinding.bind, and passes every result into the private
 * constructor. Otherwise a NullPointerException carrying the resource name of the first missing id
 * ends the call and no binding is built.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.R;

/**
 * View binding for R.layout.activity_qr_code.
 */
public final class ActivityQrCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView groupAvatar;

    @NonNull
    public final ImageView qrCode;

    /**
     * Bound as a LinearLayout, so the element qr_code_bg must be one; changing it to another
     * ViewGroup type means changing this field's type too.
     */
    @NonNull
    public final LinearLayout qrCodeBg;

    @NonNull
    public final TextView qrDownload;

    @NonNull
    public final TextView qrGroupName;

    @NonNull
    public final TextView qrScanTipTv;

    @NonNull
    public final TextView qrShare;

    @NonNull
    public final TextView qrTips;

    /**
     * Holds a nested binding rather than a View; the included root is reached through
     * flActionBar.getRoot().
     */
    @NonNull
    public final ActionBarBinding flActionBar;

    private ActivityQrCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView groupAvatar, @NonNull ImageView qrCode, @NonNull LinearLayout qrCodeBg, @NonNull TextView qrDownload, @NonNull TextView qrGroupName, @NonNull TextView qrScanTipTv, @NonNull TextView qrShare, @NonNull TextView qrTips, @NonNull ActionBarBinding flActionBar) {
        this.rootView = rootView;
        this.groupAvatar = groupAvatar;
        this.qrCode = qrCode;
        this.qrCodeBg = qrCodeBg;
        this.qrDownload = qrDownload;
        this.qrGroupName = qrGroupName;
        this.qrScanTipTv = qrScanTipTv;
        this.qrShare = qrShare;
        this.qrTips = qrTips;
        this.flActionBar = flActionBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // addView runs before bind, so if bind throws, the root has already been added to parent.
        View root = inflater.inflate(R.layout.activity_qr_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any View, but a successful call needs a LinearLayout whose tree holds all nine ids.
     */
    @NonNull
    public static ActivityQrCodeBinding bind(@NonNull View rootView) {
        int id;
        // Example: a layout that has group_avatar, qr_code and qr_code_bg but no qr_download exits
        // with id set to R.id.qr_download, skipping the five later lookups.
        missingId: {
            id = R.id.group_avatar;
            ImageView groupAvatar = ViewBindings.findChildViewById(rootView, id);
            if (groupAvatar == null) {
                break missingId;
            }

            id = R.id.qr_code;
            ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
            if (qrCode == null) {
                break missingId;
            }

            id = R.id.qr_code_bg;
            LinearLayout qrCodeBg = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeBg == null) {
                break missingId;
            }

            id = R.id.qr_download;
            TextView qrDownload = ViewBindings.findChildViewById(rootView, id);
            if (qrDownload == null) {
                break missingId;
            }

            id = R.id.qr_group_name;
            TextView qrGroupName = ViewBindings.findChildViewById(rootView, id);
            if (qrGroupName == null) {
                break missingId;
            }

            id = R.id.qr_scan_tip_tv;
            TextView qrScanTipTv = ViewBindings.findChildViewById(rootView, id);
            if (qrScanTipTv == null) {
                break missingId;
            }

            id = R.id.qr_share;
            TextView qrShare = ViewBindings.findChildViewById(rootView, id);
            if (qrShare == null) {
                break missingId;
            }

            id = R.id.qr_tips;
            TextView qrTips = ViewBindings.findChildViewById(rootView, id);
            if (qrTips == null) {
                break missingId;
            }

            id = R.id.fl_action_bar;
            View flActionBar = ViewBindings.findChildViewById(rootView, id);
            if (flActionBar == null) {
                break missingId;
            }
            // Runs only after the eight sibling lookups succeed; it throws its own error if the
            // include lacks rl_action_bar, iv_left_back, tv_center_title or either menu ViewStub.
            ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

            return new ActivityQrCodeBinding((LinearLayout) rootView, groupAvatar, qrCode, qrCodeBg, qrDownload, qrGroupName, qrScanTipTv, qrShare, qrTips, binding_flActionBar);
        }
        // getResourceName yields a package-qualified name, so the message identifies the id by
        // name rather than by its integer value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
