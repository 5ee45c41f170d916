/*
 * Wraps the inflated vs_right_tv_menu layout, whose root is one TextView exposed both as the root
 * and as tvRightSubtitle. The inflate overloads inflate detached, optionally add the view to the
 * parent, and then delegate to bind. bind throws on a null view and casts the root to TextView, so
 * the layout's root element has to stay a TextView for the binding to succeed.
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

public final class VsRightTvMenuBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvRightSubtitle;

    private VsRightTvMenuBinding(@NonNull TextView rootView, @NonNull TextView tvRightSubtitle) {
        this.rootView = rootView;
        this.tvRightSubtitle = tvRightSubtitle;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static VsRightTvMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VsRightTvMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout root itself, so bind receives the TextView
        // rather than the parent.
        View root = inflater.inflate(R.layout.vs_right_tv_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return VsRightTvMenuBinding.bind(root);
    }

    @NonNull
    public static VsRightTvMenuBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup takes place, and a non-TextView root fails this cast.
        TextView tvRightSubtitle = (TextView) rootView;

        return new VsRightTvMenuBinding((TextView) rootView, tvRightSubtitle);
    }
}
