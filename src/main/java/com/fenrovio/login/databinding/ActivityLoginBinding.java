/*
 * Binds the login screen's layout to typed references: a view tree whose root is a ScrollView is
 * either inflated here or passed in, every required descendant is looked up by resource id, and
 * each one is exposed as a final public field so callers reach views without further lookups. Both
 * inflate overloads end in bind, and bind is the only caller of the private constructor, so every
 * instance comes from a tree that passed all lookups. bind stops at the first id it cannot find
 * and throws, which means a returned binding never holds a null field.
 */
package com.fenrovio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.fenrovio.base.view.custom.ClearEditText;
import com.fenrovio.base.view.custom.EditTextShowAndHideBtn;
import com.fenrovio.login.R;
import com.fenrovio.login.view.CaptchaView;
import com.fenrovio.login.view.SpecialTextView;

/**
 * Implementing ViewBinding lets code that only knows the interface still reach the root through
 * getRoot.
 */
public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Holds the same object as svView, since bind passes the cast root for both; it stays private
     * and is read through getRoot.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Each public field from here on is assigned once in the constructor from bind's results; its
     * declared class must match, or be a superclass of, the view under that id in the layout, or
     * bind fails with ClassCastException.
     */
    @NonNull public final LinearLayout areaEtPass;
    @NonNull public final LinearLayout areaEtPhone;
    @NonNull public final TextView btForget;
    @NonNull public final TextView btNext;
    @NonNull public final TextView btSetSso;
    @NonNull public final TextView btVerify;
    @NonNull public final CheckBox cbRememberPwd;
    @NonNull public final TextView changeCode;
    @NonNull public final EditText etCode;
    /**
     * Unlike etCode, which is typed as plain EditText, this field and etPhone carry their custom
     * classes, so their own methods are callable without a cast.
     */
    @NonNull public final EditTextShowAndHideBtn etPass;
    @NonNull public final ClearEditText etPhone;
    @NonNull public final CaptchaView imCode;
    @NonNull public final ImageView ivAppLogo;
    @NonNull public final ImageView ivLanguage;
    @NonNull public final ImageView ivRouteChevron;
    @NonNull public final ImageView ivRouteIcon;
    @NonNull public final ImageView ivRouteMenu;
    @NonNull public final ImageView ivServiceDot;
    @NonNull public final LinearLayout layoutRouteSelector;
    @NonNull public final LinearLayout llBottomStatus;
    @NonNull public final LinearLayout llCode;
    @NonNull public final LinearLayout llRememberForget;
    @NonNull public final LinearLayout llRouteLabelRow;
    @NonNull public final LinearLayout llServiceStatus;
    /**
     * Not found by id: it is the root view itself, cast in bind, so it and getRoot return the same
     * ScrollView.
     */
    @NonNull public final ScrollView svView;
    @NonNull public final TabLayout tl;
    @NonNull public final TextView tvAccountLabel;
    @NonNull public final SpecialTextView tvAgree;
    @NonNull public final TextView tvAppDesc;
    @NonNull public final TextView tvAppNameDisplay;
    @NonNull public final TextView tvLoginSubtitle;
    @NonNull public final TextView tvLoginTitle;
    @NonNull public final TextView tvPassLabel;
    @NonNull public final TextView tvPhoneCode;
    @NonNull public final SpecialTextView tvRegister;
    @NonNull public final TextView tvRouteLabel;
    @NonNull public final TextView tvRouteName;
    @NonNull public final TextView tvServiceStatus;
    @NonNull public final TextView tvServiceStatusLabel;
    @NonNull public final TextView tvVersion;
    @NonNull public final View viewSpacer;

    /**
     * Private so that bind is the only way to build an instance; its parameter order must line up
     * with the argument list at the end of bind, so adding a view means adding a field, a
     * parameter, an assignment, a lookup and an argument in matching positions.
     */
    private ActivityLoginBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout areaEtPass,
            @NonNull LinearLayout areaEtPhone,
            @NonNull TextView btForget,
            @NonNull TextView btNext,
            @NonNull TextView btSetSso,
            @NonNull TextView btVerify,
            @NonNull CheckBox cbRememberPwd,
            @NonNull TextView changeCode,
            @NonNull EditText etCode,
            @NonNull EditTextShowAndHideBtn etPass,
            @NonNull ClearEditText etPhone,
            @NonNull CaptchaView imCode,
            @NonNull ImageView ivAppLogo,
            @NonNull ImageView ivLanguage,
            @NonNull ImageView ivRouteChevron,
            @NonNull ImageView ivRouteIcon,
            @NonNull ImageView ivRouteMenu,
            @NonNull ImageView ivServiceDot,
            @NonNull LinearLayout layoutRouteSelector,
            @NonNull LinearLayout llBottomStatus,
            @NonNull LinearLayout llCode,
            @NonNull LinearLayout llRememberForget,
            @NonNull LinearLayout llRouteLabelRow,
            @NonNull LinearLayout llServiceStatus,
            @NonNull ScrollView svView,
            @NonNull TabLayout tl,
            @NonNull TextView tvAccountLabel,
            @NonNull SpecialTextView tvAgree,
            @NonNull TextView tvAppDesc,
            @NonNull TextView tvAppNameDisplay,
            @NonNull TextView tvLoginSubtitle,
            @NonNull TextView tvLoginTitle,
            @NonNull TextView tvPassLabel,
            @NonNull TextView tvPhoneCode,
            @NonNull SpecialTextView tvRegister,
            @NonNull TextView tvRouteLabel,
            @NonNull TextView tvRouteName,
            @NonNull TextView tvServiceStatus,
            @NonNull TextView tvServiceStatusLabel,
            @NonNull TextView tvVersion,
            @NonNull View viewSpacer) {
        this.rootView = rootView;
        this.areaEtPass = areaEtPass;
        this.areaEtPhone = areaEtPhone;
        this.btForget = btForget;
        this.btNext = btNext;
        this.btSetSso = btSetSso;
        this.btVerify = btVerify;
        this.cbRememberPwd = cbRememberPwd;
        this.changeCode = changeCode;
        this.etCode = etCode;
        this.etPass = etPass;
        this.etPhone = etPhone;
        this.imCode = imCode;
        this.ivAppLogo = ivAppLogo;
        this.ivLanguage = ivLanguage;
        this.ivRouteChevron = ivRouteChevron;
        this.ivRouteIcon = ivRouteIcon;
        this.ivRouteMenu = ivRouteMenu;
        this.ivServiceDot = ivServiceDot;
        this.layoutRouteSelector = layoutRouteSelector;
        this.llBottomStatus = llBottomStatus;
        this.llCode = llCode;
        this.llRememberForget = llRememberForget;
        this.llRouteLabelRow = llRouteLabelRow;
        this.llServiceStatus = llServiceStatus;
        this.svView = svView;
        this.tl = tl;
        this.tvAccountLabel = tvAccountLabel;
        this.tvAgree = tvAgree;
        this.tvAppDesc = tvAppDesc;
        this.tvAppNameDisplay = tvAppNameDisplay;
        this.tvLoginSubtitle = tvLoginSubtitle;
        this.tvLoginTitle = tvLoginTitle;
        this.tvPassLabel = tvPassLabel;
        this.tvPhoneCode = tvPhoneCode;
        this.tvRegister = tvRegister;
        this.tvRouteLabel = tvRouteLabel;
        this.tvRouteName = tvRouteName;
        this.tvServiceStatus = tvServiceStatus;
        this.tvServiceStatusLabel = tvServiceStatusLabel;
        this.tvVersion = tvVersion;
        this.viewSpacer = viewSpacer;
    }

    /**
     * Returns ScrollView rather than View, a covariant override of the interface method, so
     * callers get the scrolling root without a cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root's layout attributes are not turned into LayoutParams here
     * and the tree comes back detached; the caller must attach it, for example through
     * setContentView(getRoot()).
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it; when
     * false, parent may still be given so that the root receives LayoutParams built for that
     * parent.
     */
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false and adds the root by hand below: with true,
        // LayoutInflater.inflate would return the parent rather than the inflated root, and bind
        // would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            // addView uses the LayoutParams the inflater generated from parent, so the root keeps
            // the sizing its layout declares.
            parent.addView(root);
        }
        // If a required view is missing, bind throws after the root has already been added to
        // parent when attachToParent was true.
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Set to each id just before its lookup, so after a break it still names the lookup that
        // failed and the throw at the end can report it.
        int id;
        // Labeled block: every break skips the return inside it and falls through to the throw,
        // which gives one exit for all failures without nested ifs.
        missingId: {
            id = R.id.area_et_pass;
            // ViewBindings.findChildViewById searches the views beneath rootView, not rootView
            // itself, and returns null when none carries the id; the generic result is cast on
            // assignment, so a view of another class throws ClassCastException rather than
            // yielding null.
            LinearLayout areaEtPass = ViewBindings.findChildViewById(rootView, id);
            // Example: if both area_et_pass and tv_version are absent, the break here leaves id at
            // R.id.area_et_pass and only that name reaches the message.
            if (areaEtPass == null) {
                break missingId;
            }
            id = R.id.area_et_phone;
            LinearLayout areaEtPhone = ViewBindings.findChildViewById(rootView, id);
            if (areaEtPhone == null) {
                break missingId;
            }
            id = R.id.bt_forget;
            TextView btForget = ViewBindings.findChildViewById(rootView, id);
            if (btForget == null) {
                break missingId;
            }
            id = R.id.bt_next;
            TextView btNext = ViewBindings.findChildViewById(rootView, id);
            if (btNext == null) {
                break missingId;
            }
            id = R.id.bt_set_sso;
            TextView btSetSso = ViewBindings.findChildViewById(rootView, id);
            if (btSetSso == null) {
                break missingId;
            }
            id = R.id.bt_verify;
            TextView btVerify = ViewBindings.findChildViewById(rootView, id);
            if (btVerify == null) {
                break missingId;
            }
            id = R.id.cb_remember_pwd;
            CheckBox cbRememberPwd = ViewBindings.findChildViewById(rootView, id);
            if (cbRememberPwd == null) {
                break missingId;
            }
            id = R.id.changeCode;
            TextView changeCode = ViewBindings.findChildViewById(rootView, id);
            if (changeCode == null) {
                break missingId;
            }
            // Ids here mix styles, such as etCode beside et_pass; each R.id constant must match
            // the layout's id spelling exactly, or the code does not compile.
            id = R.id.etCode;
            EditText etCode = ViewBindings.findChildViewById(rootView, id);
            if (etCode == null) {
                break missingId;
            }
            id = R.id.et_pass;
            EditTextShowAndHideBtn etPass = ViewBindings.findChildViewById(rootView, id);
            if (etPass == null) {
                break missingId;
            }
            id = R.id.et_phone;
            ClearEditText etPhone = ViewBindings.findChildViewById(rootView, id);
            if (etPhone == null) {
                break missingId;
            }
            id = R.id.imCode;
            CaptchaView imCode = ViewBindings.findChildViewById(rootView, id);
            if (imCode == null) {
                break missingId;
            }
            id = R.id.iv_app_logo;
            ImageView ivAppLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivAppLogo == null) {
                break missingId;
            }
            id = R.id.iv_language;
            ImageView ivLanguage = ViewBindings.findChildViewById(rootView, id);
            if (ivLanguage == null) {
                break missingId;
            }
            id = R.id.iv_route_chevron;
            ImageView ivRouteChevron = ViewBindings.findChildViewById(rootView, id);
            if (ivRouteChevron == null) {
                break missingId;
            }
            id = R.id.iv_route_icon;
            ImageView ivRouteIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivRouteIcon == null) {
                break missingId;
            }
            id = R.id.iv_route_menu;
            ImageView ivRouteMenu = ViewBindings.findChildViewById(rootView, id);
            if (ivRouteMenu == null) {
                break missingId;
            }
            id = R.id.iv_service_dot;
            ImageView ivServiceDot = ViewBindings.findChildViewById(rootView, id);
            if (ivServiceDot == null) {
                break missingId;
            }
            id = R.id.layout_route_selector;
            LinearLayout layoutRouteSelector = ViewBindings.findChildViewById(rootView, id);
            if (layoutRouteSelector == null) {
                break missingId;
            }
            id = R.id.ll_bottom_status;
            LinearLayout llBottomStatus = ViewBindings.findChildViewById(rootView, id);
            if (llBottomStatus == null) {
                break missingId;
            }
            id = R.id.ll_code;
            LinearLayout llCode = ViewBindings.findChildViewById(rootView, id);
            if (llCode == null) {
                break missingId;
            }
            id = R.id.ll_remember_forget;
            LinearLayout llRememberForget = ViewBindings.findChildViewById(rootView, id);
            if (llRememberForget == null) {
                break missingId;
            }
            id = R.id.ll_route_label_row;
            LinearLayout llRouteLabelRow = ViewBindings.findChildViewById(rootView, id);
            if (llRouteLabelRow == null) {
                break missingId;
            }
            id = R.id.ll_service_status;
            LinearLayout llServiceStatus = ViewBindings.findChildViewById(rootView, id);
            if (llServiceStatus == null) {
                break missingId;
            }
            // Not a lookup: the root itself is cast, so a root that is not a ScrollView throws
            // ClassCastException here, but only when every earlier lookup has already succeeded;
            // id keeps its previous value, which does not matter since this step never breaks.
            ScrollView svView = (ScrollView) rootView;
            id = R.id.tl;
            TabLayout tl = ViewBindings.findChildViewById(rootView, id);
            if (tl == null) {
                break missingId;
            }
            id = R.id.tv_account_label;
            TextView tvAccountLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountLabel == null) {
                break missingId;
            }
            id = R.id.tv_agree;
            SpecialTextView tvAgree = ViewBindings.findChildViewById(rootView, id);
            if (tvAgree == null) {
                break missingId;
            }
            id = R.id.tv_app_desc;
            TextView tvAppDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvAppDesc == null) {
                break missingId;
            }
            id = R.id.tv_app_name_display;
            TextView tvAppNameDisplay = ViewBindings.findChildViewById(rootView, id);
            if (tvAppNameDisplay == null) {
                break missingId;
            }
            id = R.id.tv_login_subtitle;
            TextView tvLoginSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginSubtitle == null) {
                break missingId;
            }
            id = R.id.tv_login_title;
            TextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLoginTitle == null) {
                break missingId;
            }
            id = R.id.tv_pass_label;
            TextView tvPassLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvPassLabel == null) {
                break missingId;
            }
            id = R.id.tv_phone_code;
            TextView tvPhoneCode = ViewBindings.findChildViewById(rootView, id);
            if (tvPhoneCode == null) {
                break missingId;
            }
            id = R.id.tv_register;
            SpecialTextView tvRegister = ViewBindings.findChildViewById(rootView, id);
            if (tvRegister == null) {
                break missingId;
            }
            id = R.id.tv_route_label;
            TextView tvRouteLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvRouteLabel == null) {
                break missingId;
            }
            id = R.id.tv_route_name;
            TextView tvRouteName = ViewBindings.findChildViewById(rootView, id);
            if (tvRouteName == null) {
                break missingId;
            }
            id = R.id.tv_service_status;
            TextView tvServiceStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvServiceStatus == null) {
                break missingId;
            }
            id = R.id.tv_service_status_label;
            TextView tvServiceStatusLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvServiceStatusLabel == null) {
                break missingId;
            }
            id = R.id.tv_version;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }
            id = R.id.view_spacer;
            // Typed as plain View, so any class under view_spacer passes; only its absence can
            // fail this step.
            View viewSpacer = ViewBindings.findChildViewById(rootView, id);
            if (viewSpacer == null) {
                break missingId;
            }
            // Reached only when every lookup returned a view; rootView is cast a second time for
            // the root argument, the same object already held in svView.
            return new ActivityLoginBinding((ScrollView) rootView, areaEtPass, areaEtPhone, btForget, btNext,
                    btSetSso, btVerify, cbRememberPwd, changeCode, etCode, etPass, etPhone, imCode, ivAppLogo,
                    ivLanguage, ivRouteChevron, ivRouteIcon, ivRouteMenu, ivServiceDot, layoutRouteSelector,
                    llBottomStatus, llCode, llRememberForget, llRouteLabelRow, llServiceStatus, svView, tl,
                    tvAccountLabel, tvAgree, tvAppDesc, tvAppNameDisplay, tvLoginSubtitle, tvLoginTitle,
                    tvPassLabel, tvPhoneCode, tvRegister, tvRouteLabel, tvRouteName, tvServiceStatus,
                    tvServiceStatusLabel, tvVersion, viewSpacer);
        }
        // getResourceName turns the numeric id into its full name in the form package:type/entry,
        // which is more readable than the integer in the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is a NullPointerException, not a checked exception, so callers that want to
        // recover from a mismatched layout must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
