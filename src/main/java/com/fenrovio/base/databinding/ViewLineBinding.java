/*
 * Wraps the inflated view_line layout. The layout root is the line view itself, so rootView and
 * vLine hold the same object. Both inflate overloads inflate the layout unattached, attach it by
 * hand if asked, and then pass the root to bind, which rejects a null root.
 */
package com.fenrovio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovio.base.R;

public final class ViewLineBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View vLine;

    private ViewLineBinding(@NonNull View rootView, @NonNull View vLine) {
        this.rootView = rootView;
        this.vLine = vLine;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout root rather than the parent, and bind
        // needs that root.
        View root = inflater.inflate(R.layout.view_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ViewLineBinding.bind(root);
    }

    @NonNull
    public static ViewLineBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The layout has no children to look up, so the root itself serves as the line view.
        View vLine = rootView;

        return new ViewLineBinding((View) rootView, vLine);
    }
}
