/*
 * Wraps the inflated vs_left_menu layout, whose root is a single TextView that serves as both the
 * root and tvLeftMenu. The inflate overloads inflate the layout without attaching it, add it to
 * the parent only when attachToParent is set, and hand the root to bind. bind checks for null and
 * casts the root, so the layout must keep a TextView as its root element.
 */
package com.fenrovio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovio.base.R;

public final class VsLeftMenuBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvLeftMenu;

    private VsLeftMenuBinding(@NonNull TextView rootView, @NonNull TextView tvLeftMenu) {
        this.rootView = rootView;
        this.tvLeftMenu = tvLeftMenu;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static VsLeftMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VsLeftMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, inflate returns the TextView root itself, which bind then
        // casts.
        View root = inflater.inflate(R.layout.vs_left_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return VsLeftMenuBinding.bind(root);
    }

    @NonNull
    public static VsLeftMenuBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException here.
        TextView tvLeftMenu = (TextView) rootView;

        return new VsLeftMenuBinding((TextView) rootView, tvLeftMenu);
    }
}
