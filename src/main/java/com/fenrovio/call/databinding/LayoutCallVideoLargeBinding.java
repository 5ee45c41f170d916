/*
 * Binds the views of the large call video layout. inflate builds the view tree, and bind looks up
 * the renderer container, the user-info area, the head image and the name text, then keeps them as
 * fields for direct access. A failed lookup aborts binding with an exception naming the missing
 * id, so a built binding always holds all four views.
 */
package com.fenrovio.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.call.R;

/**
 * View binding for R.layout.layout_call_video_large, the full-screen video of a one-to-one call.
 */
public final class LayoutCallVideoLargeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout renderer;

    @NonNull
    public final LinearLayout areaUserInfo;

    @NonNull
    public final ImageView ivHead;

    @NonNull
    public final TextView tvName;

    private LayoutCallVideoLargeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout renderer, @NonNull LinearLayout areaUserInfo, @NonNull ImageView ivHead, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.renderer = renderer;
        this.areaUserInfo = areaUserInfo;
        this.ivHead = ivHead;
        this.tvName = tvName;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCallVideoLargeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCallVideoLargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the parent only supplies layout params, then adds
        // the root by hand below. This way bind always gets the layout's own root, not the parent
        // that inflating with attach would return. Passing attachToParent true with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.layout_call_video_large, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCallVideoLargeBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before the lookup, so a break leaves id on the view that was
        // missing and the first missing view stops the search. findChildViewById searches below
        // the root, not the root itself.
        missingId: {
            id = R.id.renderer;
            FrameLayout renderer = ViewBindings.findChildViewById(rootView, id);
            if (renderer == null) {
                break missingId;
            }

            id = R.id.area_user_info;
            LinearLayout areaUserInfo = ViewBindings.findChildViewById(rootView, id);
            if (areaUserInfo == null) {
                break missingId;
            }

            id = R.id.iv_head;
            ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
            if (ivHead == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so a layout whose root is another view type fails
            // here with a ClassCastException.
            return new LayoutCallVideoLargeBinding((FrameLayout) rootView, renderer, areaUserInfo, ivHead, tvName);
        }
        // getResourceName gives the full "package:id/name" form of the missing id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
