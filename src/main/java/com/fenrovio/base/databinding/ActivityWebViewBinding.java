/*
 * Binds the activity_web_view layout, a LinearLayout root with eight child views: three
 * ImageViews, two LinearLayouts, a FrameLayout, a ProgressBar and a TextView. bind resolves every
 * child by id before it constructs anything, so a binding only exists when all eight are present.
 * Both inflate overloads inflate detached and then route through bind. getRoot returns the
 * LinearLayout for setContentView or for adding to a container.
 */
package com.fenrovio.base.databinding;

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

import com.fenrovio.base.R;

/**
 * View binding for R.layout.activity_web_view.
 */
public final class ActivityWebViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btClose;

    @NonNull
    public final ImageView btMore;

    @NonNull
    public final FrameLayout flWebView;

    @NonNull
    public final ImageView ivLeftBack;

    @NonNull
    public final LinearLayout ll;

    @NonNull
    public final LinearLayout llRight;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvCenterTitle;

    /**
     * Private, so instances come only from bind, after every argument has been checked non-null.
     */
    private ActivityWebViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView btClose, @NonNull ImageView btMore, @NonNull FrameLayout flWebView, @NonNull ImageView ivLeftBack, @NonNull LinearLayout ll, @NonNull LinearLayout llRight, @NonNull ProgressBar progressBar, @NonNull TextView tvCenterTitle) {
        this.rootView = rootView;
        this.btClose = btClose;
        this.btMore = btMore;
        this.flWebView = flWebView;
        this.ivLeftBack = ivLeftBack;
        this.ll = ll;
        this.llRight = llRight;
        this.progressBar = progressBar;
        this.tvCenterTitle = tvCenterTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout parameters are not resolved against any
        // container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view only on request. If attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebViewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before it searches, so a break leaves id naming the first missing
        // view in this order. For example, if both bt_more and ll are absent, the lookup stops at
        // bt_more and the exception names bt_more.
        missingId: {
            id = R.id.bt_close;
            ImageView btClose = ViewBindings.findChildViewById(rootView, id);
            if (btClose == null) {
                break missingId;
            }

            id = R.id.bt_more;
            ImageView btMore = ViewBindings.findChildViewById(rootView, id);
            if (btMore == null) {
                break missingId;
            }

            id = R.id.fl_web_view;
            FrameLayout flWebView = ViewBindings.findChildViewById(rootView, id);
            if (flWebView == null) {
                break missingId;
            }

            id = R.id.iv_left_back;
            ImageView ivLeftBack = ViewBindings.findChildViewById(rootView, id);
            if (ivLeftBack == null) {
                break missingId;
            }

            id = R.id.ll;
            LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
            if (ll == null) {
                break missingId;
            }

            id = R.id.ll_right;
            LinearLayout llRight = ViewBindings.findChildViewById(rootView, id);
            if (llRight == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tv_center_title;
            TextView tvCenterTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCenterTitle == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a LinearLayout, otherwise this
            // throws ClassCastException.
            return new ActivityWebViewBinding((LinearLayout) rootView, btClose, btMore, flWebView, ivLeftBack, ll, llRight, progressBar, tvCenterTitle);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
