/*
 * Inflates activity_group_notice_details and keeps typed references to its root LinearLayout and
 * nine descendants: an ImageView, several TextViews, a LinearLayout and one plain View. Both
 * inflate overloads produce a root and pass it to bind, which resolves the children by id in
 * declaration order and builds the instance only when none is missing. The fields are final and
 * public, so holders read the views directly and the set never changes after construction.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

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
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_group_notice_details. bind throws when a listed view is absent.
 */
public final class ActivityGroupNoticeDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clContent;

  @NonNull
  public final ImageView ivGroupNoticeDetailsAvatar;

  @NonNull
  public final TextView tvGroupNoticeDetailsName;

  @NonNull
  public final TextView tvGroupNoticeDetailsTime;

  @NonNull
  public final TextView tvGroupNoticeDetailsTop;

  /**
   * Typed only as View, so any widget class with this id satisfies the lookup; subclass methods
   * need a cast by the caller.
   */
  @NonNull
  public final View viewGroupNoticeDetailsTop;

  @NonNull
  public final TextView tvGroupNoticeDetailsContent;

  @NonNull
  public final TextView tvGroupNoticeDetailsEdit;

  @NonNull
  public final TextView tvGroupNoticeDetailsDelete;

  private ActivityGroupNoticeDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clContent,
      @NonNull ImageView ivGroupNoticeDetailsAvatar,
      @NonNull TextView tvGroupNoticeDetailsName,
      @NonNull TextView tvGroupNoticeDetailsTime,
      @NonNull TextView tvGroupNoticeDetailsTop,
      @NonNull View viewGroupNoticeDetailsTop,
      @NonNull TextView tvGroupNoticeDetailsContent,
      @NonNull TextView tvGroupNoticeDetailsEdit,
      @NonNull TextView tvGroupNoticeDetailsDelete) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.ivGroupNoticeDetailsAvatar = ivGroupNoticeDetailsAvatar;
    this.tvGroupNoticeDetailsName = tvGroupNoticeDetailsName;
    this.tvGroupNoticeDetailsTime = tvGroupNoticeDetailsTime;
    this.tvGroupNoticeDetailsTop = tvGroupNoticeDetailsTop;
    this.viewGroupNoticeDetailsTop = viewGroupNoticeDetailsTop;
    this.tvGroupNoticeDetailsContent = tvGroupNoticeDetailsContent;
    this.tvGroupNoticeDetailsEdit = tvGroupNoticeDetailsEdit;
    this.tvGroupNoticeDetailsDelete = tvGroupNoticeDetailsDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupNoticeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root has no parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupNoticeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the inflated LinearLayout itself;
    // attaching is done by addView and needs a non-null parent, or a NullPointerException is
    // thrown here.
    View root = inflater.inflate(R.layout.activity_group_notice_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupNoticeDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, and because id is set before each one, the error path knows
    // which view failed. If tv_group_notice_details_time is absent, the first three lookups
    // succeed, id then holds the time id, and the remaining five are never searched.
    missingId: {
      // findChildViewById searches the subtrees of rootView's children in order, so the root's own
      // id never matches, and if two descendants share an id, the one in the earlier child subtree
      // is bound.
      id = R.id.cl_content;
      LinearLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.iv_group_notice_details_avatar;
      ImageView ivGroupNoticeDetailsAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupNoticeDetailsAvatar == null) {
        break missingId;
      }

      id = R.id.tv_group_notice_details_name;
      TextView tvGroupNoticeDetailsName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNoticeDetailsName == null) {
        break missingId;
      }

      id = R.id.tv_group_notice_details_time;
      TextView tvGroupNoticeDetailsTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNoticeDetailsTime == null) {
        break missingId;
      }

      id = R.id.tv_group_notice_details_top;
      TextView tvGroupNoticeDetailsTop = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNoticeDetailsTop == null) {
        break missingId;
      }

      id = R.id.view_group_notice_details_top;
      View viewGroupNoticeDetailsTop = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupNoticeDetailsTop == null) {
        break missingId;
      }

      id = R.id.tv_group_notice_details_content;
      TextView tvGroupNoticeDetailsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNoticeDetailsContent == null) {
        break missingId;
      }

      id = R.id.tv_group_notice_details_edit;
      TextView tvGroupNoticeDetailsEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNoticeDetailsEdit == null) {
        break missingId;
      }

      id = R.id.tv_group_notice_details_delete;
      TextView tvGroupNoticeDetailsDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNoticeDetailsDelete == null) {
        break missingId;
      }

      // The rootView cast runs last, so a root that is not a LinearLayout raises
      // ClassCastException only after every child has been found.
      return new ActivityGroupNoticeDetailsBinding((LinearLayout) rootView, clContent, ivGroupNoticeDetailsAvatar, tvGroupNoticeDetailsName, tvGroupNoticeDetailsTime, tvGroupNoticeDetailsTop, viewGroupNoticeDetailsTop, tvGroupNoticeDetailsContent, tvGroupNoticeDetailsEdit, tvGroupNoticeDetailsDelete);
    }
    // Reached only through a break; getResourceName turns the int id into a name such as
    // "<package>:id/cl_content" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
