/*
 * Binds the register_mode_select layout to typed view fields. inflate builds the view tree
 * unattached, adds it to the parent only on request, and hands the root to bind. bind looks up
 * four required children by ID and wraps them with the root. The first ID that cannot be found
 * aborts with a NullPointerException naming it.
 */
package com.fenrovio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.login.R;

public final class ActivityRegisterModeSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLeftBack;

  @NonNull
  public final TextView registerModeAccount;

  @NonNull
  public final TextView registerModeEmail;

  @NonNull
  public final TextView registerModePhone;

  /**
   * Private, so a binding only comes from bind, after every view has been found.
   */
  private ActivityRegisterModeSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivLeftBack,
      @NonNull TextView registerModeAccount,
      @NonNull TextView registerModeEmail,
      @NonNull TextView registerModePhone) {
    this.rootView = rootView;
    this.ivLeftBack = ivLeftBack;
    this.registerModeAccount = registerModeAccount;
    this.registerModeEmail = registerModeEmail;
    this.registerModePhone = registerModePhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterModeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterModeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned root is the layout itself, not the
    // parent; passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_register_mode_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterModeSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's ID, so the code after the
    // block can name it.
    missingId: {
      id = R.id.iv_left_back;
      ImageView ivLeftBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftBack == null) {
        break missingId;
      }

      id = R.id.register_mode_phone;
      TextView registerModePhone = ViewBindings.findChildViewById(rootView, id);
      if (registerModePhone == null) {
        break missingId;
      }

      id = R.id.register_mode_email;
      TextView registerModeEmail = ViewBindings.findChildViewById(rootView, id);
      if (registerModeEmail == null) {
        break missingId;
      }

      id = R.id.register_mode_account;
      TextView registerModeAccount = ViewBindings.findChildViewById(rootView, id);
      if (registerModeAccount == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new ActivityRegisterModeSelectBinding((LinearLayout) rootView, ivLeftBack, registerModeAccount, registerModeEmail, registerModePhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
