package web.x5qxfe1x.libbau90ep.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.databinding.ActionBarBinding;
import com.fenrovio.base.view.custom.EditTextShowAndHideBtn;

import web.app.lib.mine.R;

/**
 * Binding for R.layout.activity_device_security_code, whose root must be a LinearLayout.
 */
public final class ActivityDeviceSecurityCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextShowAndHideBtn edtAgainCode;

  @NonNull
  public final EditTextShowAndHideBtn edtCode;

  @NonNull
  public final ActionBarBinding flActionBar;

  @NonNull
  public final TextView tvConsistentTips;

  @NonNull
  public final TextView tvRuleTips;

  private ActivityDeviceSecurityCodeBinding(@NonNull LinearLayout rootView, @NonNull EditTextShowAndHideBtn edtAgainCode, @NonNull EditTextShowAndHideBtn edtCode, @NonNull ActionBarBinding flActionBar, @NonNull TextView tvConsistentTips, @NonNull TextView tvRuleTips) {
    this.rootView = rootView;
    this.edtAgainCode = edtAgainCode;
    this.edtCode = edtCode;
    this.flActionBar = flActionBar;
    this.tvConsistentTips = tvConsistentTips;
    this.tvRuleTips = tvRuleTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSecurityCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSecurityCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_security_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSecurityCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edt_again_code;
      EditTextShowAndHideBtn edtAgainCode = ViewBindings.findChildViewById(rootView, id);
      if (edtAgainCode == null) {
        break missingId;
      }

      id = R.id.edt_code;
      EditTextShowAndHideBtn edtCode = ViewBindings.findChildViewById(rootView, id);
      if (edtCode == null) {
        break missingId;
      }

      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      id = R.id.tv_consistent_tips;
      TextView tvConsistentTips = ViewBindings.findChildViewById(rootView, id);
      if (tvConsistentTips == null) {
        break missingId;
      }

      id = R.id.tv_rule_tips;
      TextView tvRuleTips = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleTips == null) {
        break missingId;
      }

      return new ActivityDeviceSecurityCodeBinding((LinearLayout) rootView, edtAgainCode, edtCode, binding_flActionBar, tvConsistentTips, tvRuleTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
