/*
 * Binds the new-device login layout, whose root is a LinearLayout, to two typed references:
 * inflate produces the tree, bind finds bt_next and edt_code beneath the root and throws on the
 * first one missing, and the private constructor only stores what bind found.
 */
package com.fenrovio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.view.custom.EditTextShowAndHideBtn;
import com.fenrovio.login.R;

public final class ActivityNewDeviceLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btNext;

    @NonNull
    public final EditTextShowAndHideBtn edtCode;

    private ActivityNewDeviceLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView btNext,
            @NonNull EditTextShowAndHideBtn edtCode) {
        this.rootView = rootView;
        this.btNext = btNext;
        this.edtCode = edtCode;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNewDeviceLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewDeviceLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so the returned view is the layout root, not parent; parent
        // must be non-null when attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.activity_new_device_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNewDeviceLoginBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bt_next;
            TextView btNext = ViewBindings.findChildViewById(rootView, id);
            if (btNext == null) {
                break missingId;
            }

            id = R.id.edt_code;
            // edtCode must be an EditTextShowAndHideBtn or a subclass; another class throws
            // ClassCastException on this assignment.
            EditTextShowAndHideBtn edtCode = ViewBindings.findChildViewById(rootView, id);
            if (edtCode == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after both lookups succeed, so a wrong root
            // class surfaces as ClassCastException only when both ids are present.
            return new ActivityNewDeviceLoginBinding((LinearLayout) rootView, btNext, edtCode);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
