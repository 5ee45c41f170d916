/*
 * Gives typed access to the two required children of the activity_privacy_setting layout: an
 * included action bar, wrapped in its own binding, and a Switch. Inflation through either inflate
 * overload ends in bind. bind finds both children by id, throws a NullPointerException naming the
 * first one absent, and only otherwise builds the instance.
 */
package web.x5qxfe1x.libbau90ep.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.databinding.ActionBarBinding;

import web.app.lib.mine.R;

/**
 * Binding for R.layout.activity_privacy_setting, whose root must be a LinearLayout.
 */
public final class ActivityPrivacySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBarBinding flActionBar;

  @NonNull
  public final Switch mineOnlineSwitch;

  /**
   * Private, so every instance comes from bind after both lookups have succeeded.
   */
  private ActivityPrivacySettingBinding(@NonNull LinearLayout rootView, @NonNull ActionBarBinding flActionBar, @NonNull Switch mineOnlineSwitch) {
    this.rootView = rootView;
    this.flActionBar = flActionBar;
    this.mineOnlineSwitch = mineOnlineSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; with attachToParent true, the manual addView
    // call below requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_privacy_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacySettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      // Wrapped right after the null check, so a missing action bar is reported by its id before
      // its nested binding is attempted.
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      id = R.id.mine_online_switch;
      Switch mineOnlineSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mineOnlineSwitch == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, so a root of another type passes both lookups and then
      // fails with ClassCastException.
      return new ActivityPrivacySettingBinding((LinearLayout) rootView, binding_flActionBar, mineOnlineSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
