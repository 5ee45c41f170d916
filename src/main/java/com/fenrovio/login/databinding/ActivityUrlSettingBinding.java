/*
 * Binds the activity_url_setting layout: a ScrollView root holding one EditText and eight
 * TextViews, all required. bind looks them up in a fixed order and throws NullPointerException
 * naming the first one missing. The root is exposed both through getRoot and as the svView field,
 * and neither needs a lookup.
 */
package com.fenrovio.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.login.R;

public final class ActivityUrlSettingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btNetworkDetection;

  @NonNull
  public final EditText et;

  @NonNull
  public final TextView language;

  @NonNull
  public final TextView scanTv;

  @NonNull
  public final TextView serverExplainTv;

  @NonNull
  public final TextView setting;

  @NonNull
  public final TextView sure;

  @NonNull
  public final ScrollView svView;

  @NonNull
  public final TextView tvNetCheck;

  @NonNull
  public final TextView tvVersion;

  /**
   * Parameters follow the fields' alphabetical order, not bind's lookup order. Since eight of them
   * are TextViews, a swapped argument in bind's call would still compile and wire the wrong view.
   */
  private ActivityUrlSettingBinding(@NonNull ScrollView rootView,
      @NonNull TextView btNetworkDetection,
      @NonNull EditText et,
      @NonNull TextView language,
      @NonNull TextView scanTv,
      @NonNull TextView serverExplainTv,
      @NonNull TextView setting,
      @NonNull TextView sure,
      @NonNull ScrollView svView,
      @NonNull TextView tvNetCheck,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btNetworkDetection = btNetworkDetection;
    this.et = et;
    this.language = language;
    this.scanTv = scanTv;
    this.serverExplainTv = serverExplainTv;
    this.setting = setting;
    this.sure = sure;
    this.svView = svView;
    this.tvNetCheck = tvNetCheck;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUrlSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUrlSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_url_setting, parent, false);
    // The inflater gets false so bind receives the ScrollView itself. With attachToParent true,
    // parent must be non-null for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUrlSettingBinding bind(@NonNull View rootView) {
    int id;
    // When several views are missing, only the first in this order is reported: a layout lacking
    // both et and tv_version throws for et.
    missingId: {
      id = R.id.server_explain_tv;
      TextView serverExplainTv = ViewBindings.findChildViewById(rootView, id);
      if (serverExplainTv == null) {
        break missingId;
      }

      id = R.id.et;
      EditText et = ViewBindings.findChildViewById(rootView, id);
      if (et == null) {
        break missingId;
      }

      id = R.id.sure;
      TextView sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.scan_tv;
      TextView scanTv = ViewBindings.findChildViewById(rootView, id);
      if (scanTv == null) {
        break missingId;
      }

      id = R.id.language;
      TextView language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.setting;
      TextView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.tv_net_check;
      TextView tvNetCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvNetCheck == null) {
        break missingId;
      }

      id = R.id.bt_network_detection;
      TextView btNetworkDetection = ViewBindings.findChildViewById(rootView, id);
      if (btNetworkDetection == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // svView is the root cast to ScrollView, not a child lookup, so it cannot be missing. A root
      // of any other type throws ClassCastException here.
      ScrollView svView = (ScrollView) rootView;

      // rootView and svView end up as the same object.
      return new ActivityUrlSettingBinding((ScrollView) rootView, btNetworkDetection, et, language, scanTv, serverExplainTv, setting, sure, svView, tvNetCheck, tvVersion);
    }
    // Reached only by a break, so id is the view that was not found. getResourceName gives its
    // package:type/name form, for example ending in id/tv_version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
