/*
 * Binds the activity_scan_text layout, a LinearLayout root with one TextView child, so callers
 * reach text_tv through a typed field. Both inflate overloads end in bind, which looks the child
 * up once and fails fast if it is absent.
 */
package com.fenrovio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.R;

/**
 * View binding for R.layout.activity_scan_text.
 */
public final class ActivityScanTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textTv;

    /**
     * Private, so an instance exists only after bind has found the child.
     */
    private ActivityScanTextBinding(@NonNull LinearLayout rootView, @NonNull TextView textTv) {
        this.rootView = rootView;
        this.textTv = textTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityScanTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that attaching stays under this method's control.
        // When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_scan_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityScanTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.text_tv;
            TextView textTv = ViewBindings.findChildViewById(rootView, id);
            if (textTv == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout, and any other view type
            // throws ClassCastException.
            return new ActivityScanTextBinding((LinearLayout) rootView, textTv);
        }
        // Reached only through break missingId, so id still holds the resource id that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
