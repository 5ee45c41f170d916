/*
 * Binds the views of the small call video layout in the same way. bind finds the area frame, the
 * renderer, a frame-based user-info area and the head image, with no name text. A failed lookup
 * throws an exception naming the missing id, so a built binding holds all four views.
 */
package com.fenrovio.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.call.R;

/**
 * View binding for R.layout.layout_call_video_small, the small draggable video of a one-to-one call.
 */
public final class LayoutCallVideoSmallBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout area;

    @NonNull
    public final FrameLayout renderer;

    /**
     * Here the user-info area is a FrameLayout, while the large layout uses a LinearLayout, so
     * code that handles both bindings can only treat it as a ViewGroup.
     */
    @NonNull
    public final FrameLayout areaUserInfo;

    @NonNull
    public final ImageView ivHead;

    private LayoutCallVideoSmallBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout area, @NonNull FrameLayout renderer, @NonNull FrameLayout areaUserInfo, @NonNull ImageView ivHead) {
        this.rootView = rootView;
        this.area = area;
        this.renderer = renderer;
        this.areaUserInfo = areaUserInfo;
        this.ivHead = ivHead;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCallVideoSmallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCallVideoSmallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and then added by hand, so the root passed to bind is the layout's
        // own root. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_call_video_small, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCallVideoSmallBinding bind(@NonNull View rootView) {
        int id;
        // The id is set before each lookup so a break reports exactly the first view not found.
        // The lookups skip the root itself.
        missingId: {
            id = R.id.area;
            FrameLayout area = ViewBindings.findChildViewById(rootView, id);
            if (area == null) {
                break missingId;
            }

            id = R.id.renderer;
            FrameLayout renderer = ViewBindings.findChildViewById(rootView, id);
            if (renderer == null) {
                break missingId;
            }

            id = R.id.area_user_info;
            FrameLayout areaUserInfo = ViewBindings.findChildViewById(rootView, id);
            if (areaUserInfo == null) {
                break missingId;
            }

            id = R.id.iv_head;
            ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
            if (ivHead == null) {
                break missingId;
            }

            // Casting fails with a ClassCastException if the root is not a FrameLayout.
            return new LayoutCallVideoSmallBinding((FrameLayout) rootView, area, renderer, areaUserInfo, ivHead);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
