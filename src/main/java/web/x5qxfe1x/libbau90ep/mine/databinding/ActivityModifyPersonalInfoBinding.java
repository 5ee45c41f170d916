/*
 * Binds the personal-information screen: three LinearLayout rows, the avatar image, nickname and
 * account text views, and a shared action bar. inflate creates the hierarchy and passes it to
 * bind, which checks seven IDs in order. It returns an object holding them all, or throws naming
 * the first ID that failed. Callers keep the returned object and reach the rows and display views
 * without searching again.
 */
package web.x5qxfe1x.libbau90ep.mine.databinding;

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

import com.fenrovio.base.databinding.ActionBarBinding;

import web.app.lib.mine.R;

/**
 * Binding for R.layout.activity_modify_personal_info, whose root must be a LinearLayout.
 */
public final class ActivityModifyPersonalInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The row layouts are fields in their own right, separate from the text and image views, so a
   * row and its displayed value are reached through different references.
   */
  @NonNull
  public final LinearLayout accountLayout;

  @NonNull
  public final LinearLayout avatarLayout;

  @NonNull
  public final ActionBarBinding flActionBar;

  @NonNull
  public final LinearLayout nicknameLayout;

  @NonNull
  public final TextView personalAccountTv;

  @NonNull
  public final ImageView personalAvatar;

  @NonNull
  public final TextView personalNicknameTv;

  private ActivityModifyPersonalInfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout accountLayout, @NonNull LinearLayout avatarLayout, @NonNull ActionBarBinding flActionBar, @NonNull LinearLayout nicknameLayout, @NonNull TextView personalAccountTv, @NonNull ImageView personalAvatar, @NonNull TextView personalNicknameTv) {
    this.rootView = rootView;
    this.accountLayout = accountLayout;
    this.avatarLayout = avatarLayout;
    this.flActionBar = flActionBar;
    this.nicknameLayout = nicknameLayout;
    this.personalAccountTv = personalAccountTv;
    this.personalAvatar = personalAvatar;
    this.personalNicknameTv = personalNicknameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the layout's own root; the parent only shapes its
    // layout params.
    View root = inflater.inflate(R.layout.activity_modify_personal_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPersonalInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the seven lookups so that, after a break, it identifies
    // exactly the view that was not found.
    missingId: {
      id = R.id.account_layout;
      LinearLayout accountLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountLayout == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      LinearLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      id = R.id.nickname_layout;
      LinearLayout nicknameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nicknameLayout == null) {
        break missingId;
      }

      id = R.id.personal_account_tv;
      TextView personalAccountTv = ViewBindings.findChildViewById(rootView, id);
      if (personalAccountTv == null) {
        break missingId;
      }

      id = R.id.personal_avatar;
      // The avatar is typed as ImageView, and findChildViewById casts to that type. A different
      // view class under personal_avatar causes ClassCastException, not the missing-view message.
      ImageView personalAvatar = ViewBindings.findChildViewById(rootView, id);
      if (personalAvatar == null) {
        break missingId;
      }

      id = R.id.personal_nickname_tv;
      TextView personalNicknameTv = ViewBindings.findChildViewById(rootView, id);
      if (personalNicknameTv == null) {
        break missingId;
      }

      // A root that is not a LinearLayout passes all the child checks and then fails here with
      // ClassCastException.
      return new ActivityModifyPersonalInfoBinding((LinearLayout) rootView, accountLayout, avatarLayout, binding_flActionBar, nicknameLayout, personalAccountTv, personalAvatar, personalNicknameTv);
    }
    // Example: with account_layout and avatar_layout present but fl_action_bar absent, the block
    // breaks at the third check and the message names fl_action_bar's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
