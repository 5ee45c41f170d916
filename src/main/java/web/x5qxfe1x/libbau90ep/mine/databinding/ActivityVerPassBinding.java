/*
 * Binds the password verification layout's views, which are a next button, the included action bar
 * and a show-and-hide password field. The inflate overloads inflate without attaching, add the
 * root to the parent only on request and then call bind. bind looks up each child by id, wraps the
 * action bar include in an ActionBarBinding, and throws a NullPointerException naming the first
 * missing id.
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
 * Binding for R.layout.activity_ver_pass, whose root must be a LinearLayout.
 */
public final class ActivityVerPassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The next button, typed as TextView, as bind finds it.
   */
  @NonNull
  public final TextView btNext;

  @NonNull
  public final ActionBarBinding flActionBar;

  /**
   * The custom password field from the base view package; bind fails if the view under ver_pwd_edt
   * is missing.
   */
  @NonNull
  public final EditTextShowAndHideBtn verPwdEdt;

  private ActivityVerPassBinding(@NonNull LinearLayout rootView, @NonNull TextView btNext, @NonNull ActionBarBinding flActionBar, @NonNull EditTextShowAndHideBtn verPwdEdt) {
    this.rootView = rootView;
    this.btNext = btNext;
    this.flActionBar = flActionBar;
    this.verPwdEdt = verPwdEdt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the parent only gives layout params, and attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_ver_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerPassBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks to the error path below, with id still set to the view that was
    // missing.
    missingId: {
      id = R.id.bt_next;
      TextView btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      // The include is bound as a nested binding; missing children of the action bar throw from
      // ActionBarBinding.bind.
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      id = R.id.ver_pwd_edt;
      EditTextShowAndHideBtn verPwdEdt = ViewBindings.findChildViewById(rootView, id);
      if (verPwdEdt == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityVerPassBinding((LinearLayout) rootView, btNext, binding_flActionBar, verPwdEdt);
    }
    // The resource name makes the exception message readable instead of a numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
