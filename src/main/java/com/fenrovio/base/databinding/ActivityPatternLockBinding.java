/*
 * Binds activity_pattern_lock, a LinearLayout root with a cancel TextView, a PatternLockerView, a
 * logo ImageView and a title TextView. It includes no action bar, so bind checks four ids and
 * nothing nested, throwing a NullPointerException that names the first absent one.
 */
package com.fenrovio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.R;
import com.fenrovio.base.view.custom.lockview.PatternLockerView;

/**
 * View binding for R.layout.activity_pattern_lock.
 */
public final class ActivityPatternLockBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cancelTv;

    /**
     * Typed as the custom PatternLockerView, so the element with id locker_view must be that class
     * or a subclass for bind to succeed.
     */
    @NonNull
    public final PatternLockerView lockerView;

    @NonNull
    public final ImageView patternLockLogo;

    @NonNull
    public final TextView patternLockTitle;

    private ActivityPatternLockBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelTv, @NonNull PatternLockerView lockerView, @NonNull ImageView patternLockLogo, @NonNull TextView patternLockTitle) {
        this.rootView = rootView;
        this.cancelTv = cancelTv;
        this.lockerView = lockerView;
        this.patternLockLogo = patternLockLogo;
        this.patternLockTitle = patternLockTitle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPatternLockBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent; the returned root has no container until the
        // caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPatternLockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here regardless of the flag, so inflate returns the layout root
        // for bind; parent.addView runs only when attachToParent is true, and then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_pattern_lock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPatternLockBinding bind(@NonNull View rootView) {
        int id;
        // If locker_view is missing, id remains R.id.locker_view when control jumps past the
        // return, and the lookups for the logo and title never run.
        missingId: {
            id = R.id.cancel_tv;
            TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
            if (cancelTv == null) {
                break missingId;
            }

            id = R.id.locker_view;
            PatternLockerView lockerView = ViewBindings.findChildViewById(rootView, id);
            if (lockerView == null) {
                break missingId;
            }

            id = R.id.pattern_lock_logo;
            ImageView patternLockLogo = ViewBindings.findChildViewById(rootView, id);
            if (patternLockLogo == null) {
                break missingId;
            }

            id = R.id.pattern_lock_title;
            TextView patternLockTitle = ViewBindings.findChildViewById(rootView, id);
            if (patternLockTitle == null) {
                break missingId;
            }

            return new ActivityPatternLockBinding((LinearLayout) rootView, cancelTv, lockerView, patternLockLogo, patternLockTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
