/*
 * Binds the new-password screen: two show-and-hide password inputs, a LinearLayout, an
 * invalid-password label, a tips label and a shared action bar. Either inflate overload builds the
 * hierarchy and calls bind. Bind confirms that all six IDs exist beneath the root before creating
 * the object, so code using its fields needs no null checks.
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
 * Binding for R.layout.activity_new_pwd, whose root must be a LinearLayout.
 */
public final class ActivityNewPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBarBinding flActionBar;

  @NonNull
  public final LinearLayout llNewPwdEdt;

  @NonNull
  public final EditTextShowAndHideBtn newPwdAgainEdt;

  @NonNull
  public final EditTextShowAndHideBtn newPwdEdt;

  @NonNull
  public final TextView tvInvalidPwd;

  @NonNull
  public final TextView tvTipsPwd;

  private ActivityNewPwdBinding(@NonNull LinearLayout rootView, @NonNull ActionBarBinding flActionBar, @NonNull LinearLayout llNewPwdEdt, @NonNull EditTextShowAndHideBtn newPwdAgainEdt, @NonNull EditTextShowAndHideBtn newPwdEdt, @NonNull TextView tvInvalidPwd, @NonNull TextView tvTipsPwd) {
    this.rootView = rootView;
    this.flActionBar = flActionBar;
    this.llNewPwdEdt = llNewPwdEdt;
    this.newPwdAgainEdt = newPwdAgainEdt;
    this.newPwdEdt = newPwdEdt;
    this.tvInvalidPwd = tvInvalidPwd;
    this.tvTipsPwd = tvTipsPwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root's layout_ attributes have no container to produce params
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so inflate hands back the inflated root. When attachToParent
    // is set, addView attaches it afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_new_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewPwdBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the constructor. Falling off its end cannot happen,
    // because its last statement returns.
    missingId: {
      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      // Only the action bar gets a nested binding: the view under fl_action_bar goes to
      // ActionBarBinding.bind, and anything that call throws propagates straight to the caller.
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      id = R.id.ll_new_pwd_edt;
      LinearLayout llNewPwdEdt = ViewBindings.findChildViewById(rootView, id);
      if (llNewPwdEdt == null) {
        break missingId;
      }

      id = R.id.new_pwd_again_edt;
      EditTextShowAndHideBtn newPwdAgainEdt = ViewBindings.findChildViewById(rootView, id);
      if (newPwdAgainEdt == null) {
        break missingId;
      }

      id = R.id.new_pwd_edt;
      EditTextShowAndHideBtn newPwdEdt = ViewBindings.findChildViewById(rootView, id);
      if (newPwdEdt == null) {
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

      // The root cast comes last, after all six children are confirmed.
      return new ActivityNewPwdBinding((LinearLayout) rootView, binding_flActionBar, llNewPwdEdt, newPwdAgainEdt, newPwdEdt, tvInvalidPwd, tvTipsPwd);
    }
    // For instance, if tv_tips_pwd is the only absent view, five lookups succeed, id ends as
    // R.id.tv_tips_pwd, and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
