/*
 * Gives typed access to the twelve required views of the activity_system_setting layout: seven
 * TextViews, three Switches, a LinearLayout and a nested binding for the included action bar. Both
 * inflate overloads inflate the layout and forward the root to bind, the only caller of the
 * private constructor. bind looks each id up in field order. Its labeled block makes the first
 * failed lookup jump to one shared error path, which throws with the name of that id; views after
 * it are never searched. The binding keeps final references, so it does not follow later changes
 * to the tree.
 */
package web.x5qxfe1x.libbau90ep.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.base.databinding.ActionBarBinding;

import web.app.lib.mine.R;

/**
 * Binding for R.layout.activity_system_setting, whose root must be a LinearLayout.
 */
public final class ActivitySystemSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView brandGuideTip;

  /**
   * A binding, not a view: wraps the included action bar so its own children are typed too.
   */
  @NonNull
  public final ActionBarBinding flActionBar;

  @NonNull
  public final TextView guideTv;

  /**
   * The three Switch fields are android.widget.Switch; a view of another class at these ids makes
   * bind fail with ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final Switch mineNotifySwitch;

  @NonNull
  public final Switch mineShockSwitch;

  @NonNull
  public final Switch mineVoiceSwitch;

  @NonNull
  public final TextView systemSettingAboutUsTv;

  @NonNull
  public final TextView systemSettingCacheSizeTv;

  @NonNull
  public final LinearLayout systemSettingClearCacheLayout;

  @NonNull
  public final TextView systemSettingLogoutTv;

  @NonNull
  public final TextView systemSettingMultilingualTv;

  @NonNull
  public final TextView unsubscribeTv;

  /**
   * Argument order matches the lookup order in bind; two same-typed arguments, such as two
   * Switches, could be swapped without a compile error, so the call in bind must keep this order.
   */
  private ActivitySystemSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView brandGuideTip, @NonNull ActionBarBinding flActionBar, @NonNull TextView guideTv, @NonNull Switch mineNotifySwitch, @NonNull Switch mineShockSwitch, @NonNull Switch mineVoiceSwitch, @NonNull TextView systemSettingAboutUsTv, @NonNull TextView systemSettingCacheSizeTv, @NonNull LinearLayout systemSettingClearCacheLayout, @NonNull TextView systemSettingLogoutTv, @NonNull TextView systemSettingMultilingualTv, @NonNull TextView unsubscribeTv) {
    this.rootView = rootView;
    this.brandGuideTip = brandGuideTip;
    this.flActionBar = flActionBar;
    this.guideTv = guideTv;
    this.mineNotifySwitch = mineNotifySwitch;
    this.mineShockSwitch = mineShockSwitch;
    this.mineVoiceSwitch = mineVoiceSwitch;
    this.systemSettingAboutUsTv = systemSettingAboutUsTv;
    this.systemSettingCacheSizeTv = systemSettingCacheSizeTv;
    this.systemSettingClearCacheLayout = systemSettingClearCacheLayout;
    this.systemSettingLogoutTv = systemSettingLogoutTv;
    this.systemSettingMultilingualTv = systemSettingMultilingualTv;
    this.unsubscribeTv = unsubscribeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and no attaching; the caller is responsible for adding getRoot to
    // the hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflate call and done below; parent is dereferenced only when
    // attachToParent is true, and must then be non-null.
    View root = inflater.inflate(R.layout.activity_system_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so breaking out leaves id pointing at the view that
    // was not found.
    missingId: {
      id = R.id.brand_guide_tip;
      TextView brandGuideTip = ViewBindings.findChildViewById(rootView, id);
      if (brandGuideTip == null) {
        break missingId;
      }

      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      // Built as soon as the included view is found; if a later lookup then fails, this nested
      // binding is simply discarded with the exception.
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      id = R.id.guide_tv;
      TextView guideTv = ViewBindings.findChildViewById(rootView, id);
      if (guideTv == null) {
        break missingId;
      }

      id = R.id.mine_notify_switch;
      Switch mineNotifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (mineNotifySwitch == null) {
        break missingId;
      }

      id = R.id.mine_shock_switch;
      Switch mineShockSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mineShockSwitch == null) {
        break missingId;
      }

      id = R.id.mine_voice_switch;
      Switch mineVoiceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mineVoiceSwitch == null) {
        break missingId;
      }

      id = R.id.system_setting_about_us_tv;
      TextView systemSettingAboutUsTv = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingAboutUsTv == null) {
        break missingId;
      }

      id = R.id.system_setting_cache_size_tv;
      TextView systemSettingCacheSizeTv = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingCacheSizeTv == null) {
        break missingId;
      }

      id = R.id.system_setting_clear_cache_layout;
      LinearLayout systemSettingClearCacheLayout = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingClearCacheLayout == null) {
        break missingId;
      }

      id = R.id.system_setting_logout_tv;
      TextView systemSettingLogoutTv = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingLogoutTv == null) {
        break missingId;
      }

      id = R.id.system_setting_multilingual_tv;
      TextView systemSettingMultilingualTv = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingMultilingualTv == null) {
        break missingId;
      }

      id = R.id.unsubscribe_tv;
      TextView unsubscribeTv = ViewBindings.findChildViewById(rootView, id);
      if (unsubscribeTv == null) {
        break missingId;
      }

      // Runs only if all twelve lookups returned a view; the root cast is the last check and fails
      // with ClassCastException for a non-LinearLayout root.
      return new ActivitySystemSettingBinding((LinearLayout) rootView, brandGuideTip, binding_flActionBar, guideTv, mineNotifySwitch, mineShockSwitch, mineVoiceSwitch, systemSettingAboutUsTv, systemSettingCacheSizeTv, systemSettingClearCacheLayout, systemSettingLogoutTv, systemSettingMultilingualTv, unsubscribeTv);
    }
    // Say mine_shock_switch is missing: the search stops there, id equals R.id.mine_shock_switch,
    // and the message ends with its package:id/mine_shock_switch name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
