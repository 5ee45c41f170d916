/*
 * Inflates or wraps the group-info layout and exposes an avatar row, the avatar ImageView, a name
 * row and the name TextView. inflate produces the view tree and delegates to bind, which finds the
 * four views in order and constructs the binding only when all exist, otherwise throwing with the
 * first missing id. An instance therefore never holds a null view.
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
 * View binding for R.layout.activity_group_info. bind throws when a listed view is absent.
 */
public final class ActivityGroupInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout groupInfoAvatarLayout;

  @NonNull
  public final ImageView groupInfoAvatar;

  @NonNull
  public final LinearLayout groupInfoNameLayout;

  @NonNull
  public final TextView groupName;

  private ActivityGroupInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout groupInfoAvatarLayout,
      @NonNull ImageView groupInfoAvatar,
      @NonNull LinearLayout groupInfoNameLayout,
      @NonNull TextView groupName) {
    this.rootView = rootView;
    this.groupInfoAvatarLayout = groupInfoAvatarLayout;
    this.groupInfoAvatar = groupInfoAvatar;
    this.groupInfoNameLayout = groupInfoNameLayout;
    this.groupName = groupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created detached so the parent, when given, only shapes its layout params;
    // attachToParent true then adds it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is searched in rootView's subtree, so the avatar row and the avatar inside it are
      // found independently of how deeply either is nested.
      id = R.id.group_info_avatar_layout;
      LinearLayout groupInfoAvatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoAvatarLayout == null) {
        break missingId;
      }

      // If the row exists but the avatar does not, the break happens here and the message names
      // group_info_avatar.
      id = R.id.group_info_avatar;
      ImageView groupInfoAvatar = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoAvatar == null) {
        break missingId;
      }

      id = R.id.group_info_name_layout;
      LinearLayout groupInfoNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoNameLayout == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      // The root cast happens last, so it can fail only after all four views were found.
      return new ActivityGroupInfoBinding((LinearLayout) rootView, groupInfoAvatarLayout, groupInfoAvatar, groupInfoNameLayout, groupName);
    }
    // Converts the id that failed into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
