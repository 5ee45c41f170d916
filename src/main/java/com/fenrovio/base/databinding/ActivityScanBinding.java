/*
 * Binds activity_scan, whose root is a FrameLayout holding a ZXingView, two LinearLayouts, a close
 * ImageView and a LinearLayout bar. The bar is bound as a plain LinearLayout, not through
 * ActionBarBinding, so bind checks five ids with no nested binding.
 */
package com.fenrovio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.fenrovio.base.R;

/**
 * View binding for R.layout.activity_scan.
 */
public final class ActivityScanBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed as the library's ZXingView, so the zxing element must be that class for bind to
     * succeed; this binding itself starts or stops nothing on it.
     */
    @NonNull
    public final ZXingView zxing;

    @NonNull
    public final LinearLayout albumLl;

    @NonNull
    public final ImageView close;

    @NonNull
    public final LinearLayout flashlightLl;

    /**
     * Held as a plain LinearLayout, not a nested binding, so its children are not fields here.
     */
    @NonNull
    public final LinearLayout llActionBar;

    private ActivityScanBinding(@NonNull FrameLayout rootView, @NonNull ZXingView zxing, @NonNull LinearLayout albumLl, @NonNull ImageView close, @NonNull LinearLayout flashlightLl, @NonNull LinearLayout llActionBar) {
        this.rootView = rootView;
        this.zxing = zxing;
        this.albumLl = albumLl;
        this.close = close;
        this.flashlightLl = flashlightLl;
        this.llActionBar = llActionBar;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false, which keeps the returned view the layout root; the
        // addView below is the only attach.
        View root = inflater.inflate(R.layout.activity_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScanBinding bind(@NonNull View rootView) {
        int id;
        // Lookups go zxing, album_ll, close, flashlight_ll, ll_action_bar; for a layout without
        // close, the message names close even if flashlight_ll is also absent.
        missingId: {
            id = R.id.zxing;
            ZXingView zxing = ViewBindings.findChildViewById(rootView, id);
            if (zxing == null) {
                break missingId;
            }

            id = R.id.album_ll;
            LinearLayout albumLl = ViewBindings.findChildViewById(rootView, id);
            if (albumLl == null) {
                break missingId;
            }

            id = R.id.close;
            ImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.flashlight_ll;
            LinearLayout flashlightLl = ViewBindings.findChildViewById(rootView, id);
            if (flashlightLl == null) {
                break missingId;
            }

            id = R.id.ll_action_bar;
            LinearLayout llActionBar = ViewBindings.findChildViewById(rootView, id);
            if (llActionBar == null) {
                break missingId;
            }

            // Cast to FrameLayout, unlike the LinearLayout roots of the other activity bindings
            // here, so changing the layout's root type requires changing this cast and getRoot().
            return new ActivityScanBinding((FrameLayout) rootView, zxing, albumLl, close, flashlightLl, llActionBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
