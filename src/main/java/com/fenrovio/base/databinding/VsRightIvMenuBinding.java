/*
 * Wraps the inflated vs_right_iv_menu layout, whose root is a single ImageView exposed both
 * through getRoot and as ivRightIcon. Each inflate overload inflates the layout detached, attaches
 * it only when requested, and then binds the root. bind rejects a null view and casts the root to
 * ImageView, so changing the layout's root element type breaks binding at runtime.
 */
package com.fenrovio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovio.base.R;

public final class VsRightIvMenuBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;

    @NonNull
    public final ImageView ivRightIcon;

    private VsRightIvMenuBinding(@NonNull ImageView rootView, @NonNull ImageView ivRightIcon) {
        this.rootView = rootView;
        this.ivRightIcon = ivRightIcon;
    }

    @NonNull
    @Override
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static VsRightIvMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VsRightIvMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps the returned view as the ImageView root, not the parent
        // group.
        View root = inflater.inflate(R.layout.vs_right_iv_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return VsRightIvMenuBinding.bind(root);
    }

    @NonNull
    public static VsRightIvMenuBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout root is not an ImageView.
        ImageView ivRightIcon = (ImageView) rootView;

        return new VsRightIvMenuBinding((ImageView) rootView, ivRightIcon);
    }
}
