/*
 * Gives typed access to the views of the account-editing screen: an input field, a clear image, a
 * length label and a shared action bar. Both inflate overloads end in bind, which looks each view
 * up under the root and builds the nested ActionBarBinding from the action bar view. Instances
 * come only from bind after every lookup succeeds, so each field is set once and is never null.
 */
package web.x5qxfe1x.libbau90ep.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.databinding.ActionBarBinding;

import web.app.lib.mine.R;

/**
 * Binding for R.layout.activity_modify_account, whose root must be a LinearLayout.
 */
public final class ActivityModifyAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accountClearIv;

  @NonNull
  public final EditText accountEdt;

  @NonNull
  public final TextView accountLengthTv;

  @NonNull
  public final ActionBarBinding flActionBar;

  private ActivityModifyAccountBinding(@NonNull LinearLayout rootView, @NonNull ImageView accountClearIv, @NonNull EditText accountEdt, @NonNull TextView accountLengthTv, @NonNull ActionBarBinding flActionBar) {
    this.rootView = rootView;
    this.accountClearIv = accountClearIv;
    this.accountEdt = accountEdt;
    this.accountLengthTv = accountLengthTv;
    this.flActionBar = flActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the inflated root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the layout's own root rather than parent,
    // and attaching is done by hand afterwards; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_modify_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyAccountBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first ID not found; the
    // checks run in alphabetical ID order.
    missingId: {
      id = R.id.account_clear_iv;
      ImageView accountClearIv = ViewBindings.findChildViewById(rootView, id);
      if (accountClearIv == null) {
        break missingId;
      }

      id = R.id.account_edt;
      EditText accountEdt = ViewBindings.findChildViewById(rootView, id);
      if (accountEdt == null) {
        break missingId;
      }

      id = R.id.account_length_tv;
      TextView accountLengthTv = ViewBindings.findChildViewById(rootView, id);
      if (accountLengthTv == null) {
        break missingId;
      }

      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      return new ActivityModifyAccountBinding((LinearLayout) rootView, accountClearIv, accountEdt, accountLengthTv, binding_flActionBar);
    }
    // Reached only by a break. If account_edt is absent, id is R.id.account_edt and the message
    // ends with its resource name, in the form package:id/account_edt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
