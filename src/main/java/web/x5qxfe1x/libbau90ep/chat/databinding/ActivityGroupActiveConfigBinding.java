/*
 * Inflates or wraps the group-active-config layout and exposes a scroll container, five TextViews
 * and a RecyclerView from it. inflate produces the view tree and delegates to bind, which resolves
 * every id in field order and aborts at the first one not found. The private constructor is
 * reached only through bind, so every instance carries all seven views plus the root LinearLayout.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_group_active_config. bind throws when a listed view is absent.
 */
public final class ActivityGroupActiveConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestedScrollView nsvContent;

  @NonNull
  public final TextView tvLevelName;

  @NonNull
  public final TextView tvLevelNumber;

  @NonNull
  public final TextView tvGroupSpeakTips;

  @NonNull
  public final TextView tvGroupOnlineTips;

  @NonNull
  public final TextView tvUpperLimit;

  @NonNull
  public final RecyclerView rv;

  private ActivityGroupActiveConfigBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView nsvContent,
      @NonNull TextView tvLevelName,
      @NonNull TextView tvLevelNumber,
      @NonNull TextView tvGroupSpeakTips,
      @NonNull TextView tvGroupOnlineTips,
      @NonNull TextView tvUpperLimit,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.nsvContent = nsvContent;
    this.tvLevelName = tvLevelName;
    this.tvLevelNumber = tvLevelNumber;
    this.tvGroupSpeakTips = tvGroupSpeakTips;
    this.tvGroupOnlineTips = tvGroupOnlineTips;
    this.tvUpperLimit = tvUpperLimit;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupActiveConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupActiveConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and is added to parent only when attachToParent is true, in
    // which case parent must not be null.
    View root = inflater.inflate(R.layout.activity_group_active_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupActiveConfigBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so its last value survives the break and can be
    // named in the exception.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first null. Example: if both tv_level_name
      // and rv are absent, the break happens at tv_level_name, so that is the id reported and rv
      // is never searched.
      id = R.id.nsv_content;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.tv_level_name;
      TextView tvLevelName = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelName == null) {
        break missingId;
      }

      id = R.id.tv_level_number;
      TextView tvLevelNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelNumber == null) {
        break missingId;
      }

      id = R.id.tv_group_speak_tips;
      TextView tvGroupSpeakTips = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupSpeakTips == null) {
        break missingId;
      }

      id = R.id.tv_group_online_tips;
      TextView tvGroupOnlineTips = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupOnlineTips == null) {
        break missingId;
      }

      id = R.id.tv_upper_limit;
      TextView tvUpperLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvUpperLimit == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Arguments are positional; the five TextViews share one type, so swapping two here would
      // still compile but leave the fields pointing at the wrong views.
      return new ActivityGroupActiveConfigBinding((LinearLayout) rootView, nsvContent, tvLevelName, tvLevelNumber, tvGroupSpeakTips, tvGroupOnlineTips, tvUpperLimit, rv);
    }
    // Reached only through a break, when the view for the current id is absent; the
    // NullPointerException message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
