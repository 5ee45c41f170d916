/*
 * Binds activity_quick_web, a LinearLayout root with three ImageViews, a FrameLayout container, an
 * inner LinearLayout, a ProgressBar and a title TextView. It includes no action bar. inflate
 * defers to bind, which resolves the seven ids in a fixed order and throws a NullPointerException
 * naming the first that is absent.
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
 * View binding for R.layout.activity_quick_web (the chat link viewer).
 */
public final class ActivityQuickWebBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btBack;

    @NonNull
    public final ImageView btClose;

    @NonNull
    public final ImageView btMore;

    /**
     * Only the FrameLayout is bound; any view later placed inside it is not a field of this
     * binding and has to be reached through this container.
     */
    @NonNull
    public final FrameLayout flWebView;

    @NonNull
    public final LinearLayout ll;

    /**
     * Bound as ProgressBar, so bind fails with ClassCastException if progress_bar is some other
     * view type.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvTitle;

    private ActivityQuickWebBinding(@NonNull LinearLayout rootView, @NonNull ImageView btBack, @NonNull ImageView btClose, @NonNull ImageView btMore, @NonNull FrameLayout flWebView, @NonNull LinearLayout ll, @NonNull ProgressBar progressBar, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btBack = btBack;
        this.btClose = btClose;
        this.btMore = btMore;
        this.flWebView = flWebView;
        this.ll = ll;
        this.progressBar = progressBar;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQuickWebBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root comes back detached and the caller must add it to a
        // window or container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQuickWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_quick_web, parent, false);
        // A true flag with a null parent fails here, so callers attaching the root must supply a
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQuickWebBinding bind(@NonNull View rootView) {
        int id;
        // Example: with bt_back, bt_close and bt_more present but fl_web_view missing, the block
        // exits holding R.id.fl_web_view and the last three lookups are skipped.
        missingId: {
            id = R.id.bt_back;
            ImageView btBack = ViewBindings.findChildViewById(rootView, id);
            if (btBack == null) {
                break missingId;
            }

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

            id = R.id.ll;
            LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
            if (ll == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // All seven views were found; the root must be a LinearLayout or the cast throws
            // ClassCastException.
            return new ActivityQuickWebBinding((LinearLayout) rootView, btBack, btClose, btMore, flWebView, ll, progressBar, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
