/*
 * Binds the activity_proxy layout, rooted at a LinearLayout, to typed references for its buttons,
 * title and two action-bar containers. Both inflate overloads end in bind, which looks up each id
 * beneath the root in a fixed order, stops at the first one absent and throws with that id's
 * resource name. Otherwise bind passes every view to the private constructor, so a returned
 * binding has no null field.
 */
package com.fenrovio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.login.R;

public final class ActivityProxyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btCancel;

    @NonNull
    public final TextView btConfirm;

    @NonNull
    public final TextView btUseHttp;

    @NonNull
    public final TextView btUseSocket;

    @NonNull
    public final TextView btUseSystem;

    /**
     * flActionBar and rlActionBar are declared as FrameLayout and RelativeLayout, so the views
     * under fl_action_bar and rl_action_bar must be of those classes or subclasses, or bind throws
     * ClassCastException.
     */
    @NonNull
    public final FrameLayout flActionBar;

    @NonNull
    public final RelativeLayout rlActionBar;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so bind is the only way to build an instance; the argument order at the end of bind
     * must match these parameters.
     */
    private ActivityProxyBinding(@NonNull LinearLayout rootView, @NonNull TextView btCancel,
            @NonNull TextView btConfirm, @NonNull TextView btUseHttp, @NonNull TextView btUseSocket,
            @NonNull TextView btUseSystem, @NonNull FrameLayout flActionBar, @NonNull RelativeLayout rlActionBar,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.btConfirm = btConfirm;
        this.btUseHttp = btUseHttp;
        this.btUseSocket = btUseSocket;
        this.btUseSystem = btUseSystem;
        this.flActionBar = flActionBar;
        this.rlActionBar = rlActionBar;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityProxyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProxyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is always false here and the root is added manually afterwards, because inflating
        // with true would return parent instead of the layout root; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_proxy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityProxyBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before every lookup, so a break leaves it on the first missing id; if
        // bt_cancel and tv_title were both absent, only bt_cancel is reported.
        missingId: {
            id = R.id.bt_cancel;
            TextView btCancel = ViewBindings.findChildViewById(rootView, id);
            if (btCancel == null) {
                break missingId;
            }

            id = R.id.bt_confirm;
            TextView btConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btConfirm == null) {
                break missingId;
            }

            id = R.id.bt_use_http;
            TextView btUseHttp = ViewBindings.findChildViewById(rootView, id);
            if (btUseHttp == null) {
                break missingId;
            }

            id = R.id.bt_use_socket;
            TextView btUseSocket = ViewBindings.findChildViewById(rootView, id);
            if (btUseSocket == null) {
                break missingId;
            }

            id = R.id.bt_use_system;
            TextView btUseSystem = ViewBindings.findChildViewById(rootView, id);
            if (btUseSystem == null) {
                break missingId;
            }

            id = R.id.fl_action_bar;
            FrameLayout flActionBar = ViewBindings.findChildViewById(rootView, id);
            if (flActionBar == null) {
                break missingId;
            }

            id = R.id.rl_action_bar;
            RelativeLayout rlActionBar = ViewBindings.findChildViewById(rootView, id);
            if (rlActionBar == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Runs only when all eight lookups returned views; the cast of rootView to
            // LinearLayout comes last and throws ClassCastException for any other root class.
            return new ActivityProxyBinding((LinearLayout) rootView, btCancel, btConfirm, btUseHttp, btUseSocket,
                    btUseSystem, flActionBar, rlActionBar, tvTitle);
        }
        // getResourceName converts the id into its package:type/entry name for the
        // NullPointerException message thrown next.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
