/*
 * Binds the security-code change screen, which has three show-and-hide code inputs, three tip
 * labels and a shared action bar. Callers either inflate through one of the overloads or call bind
 * on an existing hierarchy. Both paths check seven IDs under the root and stop at the first one
 * that is absent.
 */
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
 * Binding for R.layout.activity_modify_device_security_code, whose root must be a LinearLayout.
 */
public final class ActivityModifyDeviceSecurityCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three EditTextShowAndHideBtn fields are found by ID only, and findChildViewById casts to
   * the declared type. A view of another class under one of these IDs therefore throws
   * ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final EditTextShowAndHideBtn edtAgainNewCode;

  @NonNull
  public final EditTextShowAndHideBtn edtNewCode;

  @NonNull
  public final EditTextShowAndHideBtn edtOriginalCode;

  @NonNull
  public final ActionBarBinding flActionBar;

  @NonNull
  public final TextView tvAgainNewTips;

  @NonNull
  public final TextView tvNewTips;

  @NonNull
  public final TextView tvOriginalTips;

  private ActivityModifyDeviceSecurityCodeBinding(@NonNull LinearLayout rootView, @NonNull EditTextShowAndHideBtn edtAgainNewCode, @NonNull EditTextShowAndHideBtn edtNewCode, @NonNull EditTextShowAndHideBtn edtOriginalCode, @NonNull ActionBarBinding flActionBar, @NonNull TextView tvAgainNewTips, @NonNull TextView tvNewTips, @NonNull TextView tvOriginalTips) {
    this.rootView = rootView;
    this.edtAgainNewCode = edtAgainNewCode;
    this.edtNewCode = edtNewCode;
    this.edtOriginalCode = edtOriginalCode;
    this.flActionBar = flActionBar;
    this.tvAgainNewTips = tvAgainNewTips;
    this.tvNewTips = tvNewTips;
    this.tvOriginalTips = tvOriginalTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyDeviceSecurityCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyDeviceSecurityCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build the root's layout params; with attachToRoot false the
    // call returns the inflated root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_modify_device_security_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyDeviceSecurityCodeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block stands in for seven nested ifs: each failed lookup breaks to the code
    // after it, with id still naming that view.
    missingId: {
      id = R.id.edt_again_new_code;
      EditTextShowAndHideBtn edtAgainNewCode = ViewBindings.findChildViewById(rootView, id);
      if (edtAgainNewCode == null) {
        break missingId;
      }

      id = R.id.edt_new_code;
      EditTextShowAndHideBtn edtNewCode = ViewBindings.findChildViewById(rootView, id);
      if (edtNewCode == null) {
        break missingId;
      }

      id = R.id.edt_original_code;
      EditTextShowAndHideBtn edtOriginalCode = ViewBindings.findChildViewById(rootView, id);
      if (edtOriginalCode == null) {
        break missingId;
      }

      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      // The action bar is bound partway through the sequence, before the tip labels are checked;
      // an error inside it comes from ActionBarBinding.bind, not from the missing-ID exception.
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      id = R.id.tv_again_new_tips;
      TextView tvAgainNewTips = ViewBindings.findChildViewById(rootView, id);
      if (tvAgainNewTips == null) {
        break missingId;
      }

      id = R.id.tv_new_tips;
      TextView tvNewTips = ViewBindings.findChildViewById(rootView, id);
      if (tvNewTips == null) {
        break missingId;
      }

      id = R.id.tv_original_tips;
      TextView tvOriginalTips = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalTips == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a missing child is reported before
      // a root of the wrong type.
      return new ActivityModifyDeviceSecurityCodeBinding((LinearLayout) rootView, edtAgainNewCode, edtNewCode, edtOriginalCode, binding_flActionBar, tvAgainNewTips, tvNewTips, tvOriginalTips);
    }
    // Example: if every view except tv_new_tips exists, the last assignment before the break is
    // R.id.tv_new_tips, and getResourceName turns it into a name of the form
    // package:id/tv_new_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
