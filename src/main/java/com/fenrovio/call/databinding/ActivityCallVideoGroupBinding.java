/*
 * Holds typed references to the buttons of the group video call in
 * R.layout.activity_call_video_group under a FrameLayout root. These are the same eight buttons
 * and rows as the one-to-one video page, without its large and small areas. bind looks them up by
 * id in a fixed order and either returns a binding with every field set or throws
 * NullPointerException naming the first missing id. inflate always ends in bind.
 */
package com.fenrovio.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.call.R;

/**
 * View binding for R.layout.activity_call_video_group, the group video call buttons.
 */
public final class ActivityCallVideoGroupBinding implements ViewBinding {
    /**
     * This is the inflated root that getRoot returns.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout areaRequestHangup;

    @NonNull
    public final ImageView btMic;

    /**
     * The camera and switch buttons take the place of the audio page's hands-free button.
     */
    @NonNull
    public final ImageView btCamera;

    @NonNull
    public final ImageView btHangup;

    @NonNull
    public final ImageView btSwitch;

    @NonNull
    public final LinearLayout llHangupAnswer;

    @NonNull
    public final LinearLayout llHangupWhite;

    @NonNull
    public final LinearLayout llAnswer;

    private ActivityCallVideoGroupBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout areaRequestHangup, @NonNull ImageView btMic, @NonNull ImageView btCamera, @NonNull ImageView btHangup, @NonNull ImageView btSwitch, @NonNull LinearLayout llHangupAnswer, @NonNull LinearLayout llHangupWhite, @NonNull LinearLayout llAnswer) {
        this.rootView = rootView;
        this.areaRequestHangup = areaRequestHangup;
        this.btMic = btMic;
        this.btCamera = btCamera;
        this.btHangup = btHangup;
        this.btSwitch = btSwitch;
        this.llHangupAnswer = llHangupAnswer;
        this.llHangupWhite = llHangupWhite;
        this.llAnswer = llAnswer;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCallVideoGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no container layout params are built and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCallVideoGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params. Adding the root is done below and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_call_video_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCallVideoGroupBinding bind(@NonNull View rootView) {
        // Holds the id being searched. When a lookup returns null it is left at that id, which the
        // throw reports.
        int id;
        // Each break jumps past the return, so the code after this block runs only on a missing
        // view.
        missingId: {
            id = R.id.area_request_hangup;
            // Only the root's descendants are searched. The lookup order decides which id is named
            // when several are absent.
            LinearLayout areaRequestHangup = ViewBindings.findChildViewById(rootView, id);
            // A null here means no view with this id exists in the tree; the id's view type is
            // checked by the unchecked cast at assignment.
            if (areaRequestHangup == null) {
                break missingId;
            }

            id = R.id.bt_mic;
            ImageView btMic = ViewBindings.findChildViewById(rootView, id);
            if (btMic == null) {
                break missingId;
            }

            id = R.id.bt_camera;
            ImageView btCamera = ViewBindings.findChildViewById(rootView, id);
            if (btCamera == null) {
                break missingId;
            }

            id = R.id.bt_hangup;
            ImageView btHangup = ViewBindings.findChildViewById(rootView, id);
            if (btHangup == null) {
                break missingId;
            }

            id = R.id.bt_switch;
            ImageView btSwitch = ViewBindings.findChildViewById(rootView, id);
            if (btSwitch == null) {
                break missingId;
            }

            id = R.id.ll_hangup_answer;
            LinearLayout llHangupAnswer = ViewBindings.findChildViewById(rootView, id);
            if (llHangupAnswer == null) {
                break missingId;
            }

            id = R.id.ll_hangup_white;
            LinearLayout llHangupWhite = ViewBindings.findChildViewById(rootView, id);
            if (llHangupWhite == null) {
                break missingId;
            }

            id = R.id.ll_answer;
            LinearLayout llAnswer = ViewBindings.findChildViewById(rootView, id);
            if (llAnswer == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root passed to bind is not a FrameLayout.
            return new ActivityCallVideoGroupBinding((FrameLayout) rootView, areaRequestHangup, btMic, btCamera, btHangup, btSwitch, llHangupAnswer, llHangupWhite, llAnswer);
        }
        // getResourceName turns the int id into its full name, of the form package:id/entry, for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
