/*
 * Binds the activity_friend_manage layout, a LinearLayout root holding four text views under the
 * remark, recommend, complaint and delete ids, a bt_subset row with its text, and a blacklist row
 * with a Switch. bind resolves all eight views in order and throws NullPointerException naming the
 * first absent id; otherwise it returns a binding whose fields are all set.
 */
package com.fenrovio.imsdk.contact.databinding;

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
import com.fenrovio.imsdk.contact.R;

public final class ActivityFriendManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout blacklistLl;

  @NonNull
  public final LinearLayout btSubset;

  /**
   * Holds the platform android.widget.Switch; the view under friend_manage_blacklist_switch must
   * be that class or a subclass, or the lookup throws ClassCastException.
   */
  @NonNull
  public final Switch friendManageBlacklistSwitch;

  @NonNull
  public final TextView friendManageComplaintTv;

  @NonNull
  public final TextView friendManageDeleteTv;

  @NonNull
  public final TextView friendManageRecommendTv;

  @NonNull
  public final TextView friendManageRemarkTv;

  @NonNull
  public final TextView tvSubset;

  /**
   * Parameters are in field name order; bind supplies them from its own lookups.
   */
  private ActivityFriendManageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout blacklistLl,
      @NonNull LinearLayout btSubset,
      @NonNull Switch friendManageBlacklistSwitch,
      @NonNull TextView friendManageComplaintTv,
      @NonNull TextView friendManageDeleteTv,
      @NonNull TextView friendManageRecommendTv,
      @NonNull TextView friendManageRemarkTv,
      @NonNull TextView tvSubset) {
    this.rootView = rootView;
    this.blacklistLl = blacklistLl;
    this.btSubset = btSubset;
    this.friendManageBlacklistSwitch = friendManageBlacklistSwitch;
    this.friendManageComplaintTv = friendManageComplaintTv;
    this.friendManageDeleteTv = friendManageDeleteTv;
    this.friendManageRecommendTv = friendManageRecommendTv;
    this.friendManageRemarkTv = friendManageRemarkTv;
    this.tvSubset = tvSubset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFriendManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFriendManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params; attaching is left to the addView call so
    // the returned view is the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_friend_manage, parent, false);
    // When true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFriendManageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The remark text view is checked first and friend_manage_delete_tv last; whichever is first
      // to be absent ends the lookups.
      id = R.id.friend_manage_remark_tv;
      TextView friendManageRemarkTv = ViewBindings.findChildViewById(rootView, id);
      if (friendManageRemarkTv == null) {
        break missingId;
      }

      id = R.id.bt_subset;
      LinearLayout btSubset = ViewBindings.findChildViewById(rootView, id);
      if (btSubset == null) {
        break missingId;
      }

      id = R.id.tv_subset;
      TextView tvSubset = ViewBindings.findChildViewById(rootView, id);
      if (tvSubset == null) {
        break missingId;
      }

      id = R.id.friend_manage_recommend_tv;
      TextView friendManageRecommendTv = ViewBindings.findChildViewById(rootView, id);
      if (friendManageRecommendTv == null) {
        break missingId;
      }

      id = R.id.blacklist_ll;
      LinearLayout blacklistLl = ViewBindings.findChildViewById(rootView, id);
      if (blacklistLl == null) {
        break missingId;
      }

      id = R.id.friend_manage_blacklist_switch;
      // The Switch is found after blacklist_ll and checked like the others; its checked state is
      // not read or set here.
      Switch friendManageBlacklistSwitch = ViewBindings.findChildViewById(rootView, id);
      if (friendManageBlacklistSwitch == null) {
        break missingId;
      }

      id = R.id.friend_manage_complaint_tv;
      TextView friendManageComplaintTv = ViewBindings.findChildViewById(rootView, id);
      if (friendManageComplaintTv == null) {
        break missingId;
      }

      id = R.id.friend_manage_delete_tv;
      TextView friendManageDeleteTv = ViewBindings.findChildViewById(rootView, id);
      if (friendManageDeleteTv == null) {
        break missingId;
      }

      // Seven of these arguments are TextView or LinearLayout, so only their positions keep each
      // field on the right view; the root is cast to LinearLayout.
      return new ActivityFriendManageBinding((LinearLayout) rootView, blacklistLl, btSubset, friendManageBlacklistSwitch, friendManageComplaintTv, friendManageDeleteTv, friendManageRecommendTv, friendManageRemarkTv, tvSubset);
    }
    // id names the view whose lookup failed; getResourceName gives its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
