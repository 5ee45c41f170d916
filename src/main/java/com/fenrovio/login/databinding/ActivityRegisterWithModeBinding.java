/*
 * Binds the register-with-mode layout to typed view fields. inflate builds the tree without
 * attaching it, adds it to the parent only when asked, and calls bind. bind looks up 26 children
 * by ID one after another and takes the ScrollView root itself as svView. Lookups stop at the
 * first ID that cannot be found, and bind then throws a NullPointerException carrying that
 * resource name, so a binding never holds a null view.
 */
package com.fenrovio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.base.view.custom.EditTextShowAndHideBtn;
import com.fenrovio.login.R;

/**
 * All 27 public views are final and fixed when bind runs, so one binding belongs to one inflated
 * tree; a fresh inflation needs a fresh binding.
 */
public final class ActivityRegisterWithModeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout areaEtPhone;

  @NonNull
  public final TextView btNext;

  @NonNull
  public final LinearLayout btPhoneCode;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etInviteCode;

  @NonNull
  public final EditText etMail;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etVerificationCode;

  @NonNull
  public final EditTextShowAndHideBtn inputPass;

  @NonNull
  public final EditTextShowAndHideBtn inputPassConfirm;

  @NonNull
  public final ImageView ivLeftBack;

  @NonNull
  public final LinearLayout llPwd;

  @NonNull
  public final TextView registerModeTitle;

  @NonNull
  public final TextView sendCodeBtn;

  /**
   * The same object as rootView: bind passes the cast root for both, so it is not looked up by ID.
   */
  @NonNull
  public final ScrollView svView;

  @NonNull
  public final TextView tvAcountTips;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvInvalidPwd;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvTipsPwd;

  @NonNull
  public final View vLineAccount;

  @NonNull
  public final View vLineCode;

  @NonNull
  public final View vLineMail;

  @NonNull
  public final View vLinePass;

  @NonNull
  public final View vLinePassConfirm;

  @NonNull
  public final LinearLayout verificationCodeLl;

  /**
   * Parameters run in field-name order, not lookup order; most share the TextView, EditText, View
   * or LinearLayout types, so a swapped argument at the call in bind still compiles and binds the
   * wrong view.
   */
  private ActivityRegisterWithModeBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout areaEtPhone,
      @NonNull TextView btNext,
      @NonNull LinearLayout btPhoneCode,
      @NonNull EditText etAccount,
      @NonNull EditText etInviteCode,
      @NonNull EditText etMail,
      @NonNull EditText etPhone,
      @NonNull EditText etVerificationCode,
      @NonNull EditTextShowAndHideBtn inputPass,
      @NonNull EditTextShowAndHideBtn inputPassConfirm,
      @NonNull ImageView ivLeftBack,
      @NonNull LinearLayout llPwd,
      @NonNull TextView registerModeTitle,
      @NonNull TextView sendCodeBtn,
      @NonNull ScrollView svView,
      @NonNull TextView tvAcountTips,
      @NonNull TextView tvAgree,
      @NonNull TextView tvInvalidPwd,
      @NonNull TextView tvPhoneCode,
      @NonNull TextView tvRegister,
      @NonNull TextView tvTipsPwd,
      @NonNull View vLineAccount,
      @NonNull View vLineCode,
      @NonNull View vLineMail,
      @NonNull View vLinePass,
      @NonNull View vLinePassConfirm,
      @NonNull LinearLayout verificationCodeLl) {
    // Assignments only; the constructor makes no checks and relies on bind having rejected any
    // missing view first.
    this.rootView = rootView;
    this.areaEtPhone = areaEtPhone;
    this.btNext = btNext;
    this.btPhoneCode = btPhoneCode;
    this.etAccount = etAccount;
    this.etInviteCode = etInviteCode;
    this.etMail = etMail;
    this.etPhone = etPhone;
    this.etVerificationCode = etVerificationCode;
    this.inputPass = inputPass;
    this.inputPassConfirm = inputPassConfirm;
    this.ivLeftBack = ivLeftBack;
    this.llPwd = llPwd;
    this.registerModeTitle = registerModeTitle;
    this.sendCodeBtn = sendCodeBtn;
    this.svView = svView;
    this.tvAcountTips = tvAcountTips;
    this.tvAgree = tvAgree;
    this.tvInvalidPwd = tvInvalidPwd;
    this.tvPhoneCode = tvPhoneCode;
    this.tvRegister = tvRegister;
    this.tvTipsPwd = tvTipsPwd;
    this.vLineAccount = vLineAccount;
    this.vLineCode = vLineCode;
    this.vLineMail = vLineMail;
    this.vLinePass = vLinePass;
    this.vLinePassConfirm = vLinePassConfirm;
    this.verificationCodeLl = verificationCodeLl;
  }

  /**
   * Returns the ScrollView root, the same instance as svView; this is the view that holds the
   * whole form.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterWithModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's layout_ attributes against,
    // so layout parameters come from whichever container adds the view later.
    return inflate(inflater, null, false);
  }

  /**
   * Both inflate paths end here; validation happens in bind, so inflate never returns a partly
   * bound view.
   */
  @NonNull
  public static ActivityRegisterWithModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_register_with_mode, parent, false);
    // Attaching by hand after inflating unattached keeps the returned binding on the layout root
    // rather than the parent; parent must then be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterWithModeBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still holding the missing view's ID, which the lines
    // after the block report; only a full pass reaches the return.
    missingId: {
      // Lookups run in this order, so when several views are absent only the first in this
      // sequence is named in the exception.
      id = R.id.iv_left_back;
      ImageView ivLeftBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftBack == null) {
        break missingId;
      }

      id = R.id.register_mode_title;
      TextView registerModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (registerModeTitle == null) {
        break missingId;
      }

      id = R.id.area_et_phone;
      LinearLayout areaEtPhone = ViewBindings.findChildViewById(rootView, id);
      if (areaEtPhone == null) {
        break missingId;
      }

      id = R.id.bt_phone_code;
      LinearLayout btPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (btPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView tvPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_mail;
      EditText etMail = ViewBindings.findChildViewById(rootView, id);
      if (etMail == null) {
        break missingId;
      }

      id = R.id.v_line_mail;
      View vLineMail = ViewBindings.findChildViewById(rootView, id);
      if (vLineMail == null) {
        break missingId;
      }

      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.v_line_account;
      View vLineAccount = ViewBindings.findChildViewById(rootView, id);
      if (vLineAccount == null) {
        break missingId;
      }

      id = R.id.tv_acount_tips;
      TextView tvAcountTips = ViewBindings.findChildViewById(rootView, id);
      if (tvAcountTips == null) {
        break missingId;
      }

      id = R.id.verification_code_ll;
      LinearLayout verificationCodeLl = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeLl == null) {
        break missingId;
      }

      id = R.id.et_verification_code;
      EditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      id = R.id.send_code_btn;
      TextView sendCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeBtn == null) {
        break missingId;
      }

      id = R.id.v_line_code;
      View vLineCode = ViewBindings.findChildViewById(rootView, id);
      if (vLineCode == null) {
        break missingId;
      }

      id = R.id.ll_pwd;
      LinearLayout llPwd = ViewBindings.findChildViewById(rootView, id);
      if (llPwd == null) {
        break missingId;
      }

      id = R.id.input_pass;
      // findChildViewById is generic, so if input_pass exists but is not an
      // EditTextShowAndHideBtn, this assignment throws ClassCastException instead of taking the
      // missing-ID path.
      EditTextShowAndHideBtn inputPass = ViewBindings.findChildViewById(rootView, id);
      if (inputPass == null) {
        break missingId;
      }

      id = R.id.v_line_pass;
      View vLinePass = ViewBindings.findChildViewById(rootView, id);
      if (vLinePass == null) {
        break missingId;
      }

      id = R.id.input_pass_confirm;
      EditTextShowAndHideBtn inputPassConfirm = ViewBindings.findChildViewById(rootView, id);
      if (inputPassConfirm == null) {
        break missingId;
      }

      id = R.id.v_line_pass_confirm;
      View vLinePassConfirm = ViewBindings.findChildViewById(rootView, id);
      if (vLinePassConfirm == null) {
        break missingId;
      }

      id = R.id.tv_invalid_pwd;
      TextView tvInvalidPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvInvalidPwd == null) {
        break missingId;
      }

      id = R.id.tv_tips_pwd;
      TextView tvTipsPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsPwd == null) {
        break missingId;
      }

      // Required like every other lookup here; a layout without et_invite_code makes the whole
      // bind fail.
      id = R.id.et_invite_code;
      EditText etInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (etInviteCode == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.bt_next;
      TextView btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      // Taken from the root without a lookup; this cast, like the one on the next line, requires
      // the layout root to be a ScrollView.
      ScrollView svView = (ScrollView) rootView;

      // Arguments must follow the constructor's field-name order, which differs from the lookup
      // order above.
      return new ActivityRegisterWithModeBinding((ScrollView) rootView, areaEtPhone, btNext, btPhoneCode, etAccount, etInviteCode, etMail, etPhone, etVerificationCode, inputPass, inputPassConfirm, ivLeftBack, llPwd, registerModeTitle, sendCodeBtn, svView, tvAcountTips, tvAgree, tvInvalidPwd, tvPhoneCode, tvRegister, tvTipsPwd, vLineAccount, vLineCode, vLineMail, vLinePass, vLinePassConfirm, verificationCodeLl);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message; the
    // exception raised is a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
