/*
 * Binds the activity_retrieve_pwd layout to typed view fields. inflate inflates unattached,
 * optionally adds the root to the parent, and passes it to bind. bind finds 15 children by ID in a
 * fixed sequence and reuses the ScrollView root as svView. The first ID that cannot be found ends
 * the search with a NullPointerException naming it, so each public field is non-null once a
 * binding exists.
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
 * Sixteen public views plus the root, all final, so a binding stays tied to the one tree bind was
 * given.
 */
public final class ActivityRetrievePwdBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btLogin;

  @NonNull
  public final LinearLayout btPhoneCode;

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
  public final TextView retrieveModeTitle;

  @NonNull
  public final TextView sendCodeBtn;

  /**
   * Same instance as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final ScrollView svView;

  @NonNull
  public final TextView tvInvalidPwd;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final TextView tvTipsPwd;

  @NonNull
  public final View vLinePass;

  @NonNull
  public final View vLinePassConfirm;

  /**
   * Parameters are in field-name order; the call in bind must match it positionally, and several
   * share the TextView or EditText types, so a swap compiles and binds the wrong view.
   */
  private ActivityRetrievePwdBinding(@NonNull ScrollView rootView,
      @NonNull TextView btLogin,
      @NonNull LinearLayout btPhoneCode,
      @NonNull EditText etPhone,
      @NonNull EditText etVerificationCode,
      @NonNull EditTextShowAndHideBtn inputPass,
      @NonNull EditTextShowAndHideBtn inputPassConfirm,
      @NonNull ImageView ivLeftBack,
      @NonNull LinearLayout llPwd,
      @NonNull TextView retrieveModeTitle,
      @NonNull TextView sendCodeBtn,
      @NonNull ScrollView svView,
      @NonNull TextView tvInvalidPwd,
      @NonNull TextView tvPhoneCode,
      @NonNull TextView tvTipsPwd,
      @NonNull View vLinePass,
      @NonNull View vLinePassConfirm) {
    this.rootView = rootView;
    this.btLogin = btLogin;
    this.btPhoneCode = btPhoneCode;
    this.etPhone = etPhone;
    this.etVerificationCode = etVerificationCode;
    this.inputPass = inputPass;
    this.inputPassConfirm = inputPassConfirm;
    this.ivLeftBack = ivLeftBack;
    this.llPwd = llPwd;
    this.retrieveModeTitle = retrieveModeTitle;
    this.sendCodeBtn = sendCodeBtn;
    this.svView = svView;
    this.tvInvalidPwd = tvInvalidPwd;
    this.tvPhoneCode = tvPhoneCode;
    this.tvTipsPwd = tvTipsPwd;
    this.vLinePass = vLinePass;
    this.vLinePassConfirm = vLinePassConfirm;
  }

  /**
   * The ScrollView root, also held as svView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRetrievePwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root's layout_ attributes are not turned into layout parameters until some
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRetrievePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding by hand keeps the returned root as the layout itself;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_retrieve_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRetrievePwdBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup exit with id still naming that view, so the
    // exception after the block can report it.
    missingId: {
      // Checked in this order; with several views absent, only the first in this sequence appears
      // in the message.
      id = R.id.iv_left_back;
      ImageView ivLeftBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftBack == null) {
        break missingId;
      }

      id = R.id.retrieve_mode_title;
      TextView retrieveModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (retrieveModeTitle == null) {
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

      id = R.id.ll_pwd;
      LinearLayout llPwd = ViewBindings.findChildViewById(rootView, id);
      if (llPwd == null) {
        break missingId;
      }

      id = R.id.input_pass;
      // If input_pass is present as another view class, this typed assignment throws
      // ClassCastException rather than reaching the missing-ID report.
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

      // bt_login is the last lookup; getting past it means all 15 ID lookups succeeded.
      id = R.id.bt_login;
      TextView btLogin = ViewBindings.findChildViewById(rootView, id);
      if (btLogin == null) {
        break missingId;
      }

      // No lookup for svView; the cast requires the layout root to be a ScrollView, or
      // ClassCastException is thrown here.
      ScrollView svView = (ScrollView) rootView;

      // Argument order follows the constructor's field-name order, not the lookup order above.
      return new ActivityRetrievePwdBinding((ScrollView) rootView, btLogin, btPhoneCode, etPhone, etVerificationCode, inputPass, inputPassConfirm, ivLeftBack, llPwd, retrieveModeTitle, sendCodeBtn, svView, tvInvalidPwd, tvPhoneCode, tvTipsPwd, vLinePass, vLinePassConfirm);
    }
    // getResourceName gives the package:type/name form of the failed ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
