/*
 * Binds the nickname editing screen: an action bar, a nickname input, a clear icon and a length
 * label. Both inflate methods end in bind. Bind finds the four views under the root, turns the
 * action bar view into its own ActionBarBinding and returns an object whose fields are all
 * non-null.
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
 * Binding for R.layout.activity_modify_nickname, whose root must be a LinearLayout.
 */
public final class ActivityModifyNicknameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionBarBinding flActionBar;

  @NonNull
  public final ImageView nicknameClearIv;

  @NonNull
  public final EditText nicknameEdt;

  @NonNull
  public final TextView nicknameLengthTv;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed its
   * null check.
   */
  private ActivityModifyNicknameBinding(@NonNull LinearLayout rootView, @NonNull ActionBarBinding flActionBar, @NonNull ImageView nicknameClearIv, @NonNull EditText nicknameEdt, @NonNull TextView nicknameLengthTv) {
    this.rootView = rootView;
    this.flActionBar = flActionBar;
    this.nicknameClearIv = nicknameClearIv;
    this.nicknameEdt = nicknameEdt;
    this.nicknameLengthTv = nicknameLengthTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is available to build layout params from the root's layout_
    // attributes, and the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_modify_nickname, parent, false);
    if (attachToParent) {
      // Reached only when the caller asks to attach. parent must then be non-null, because addView
      // is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyNicknameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The action bar is checked first here. If it is absent, it is the view named in the
      // exception even when other views are missing too.
      id = R.id.fl_action_bar;
      View flActionBar = ViewBindings.findChildViewById(rootView, id);
      if (flActionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_flActionBar = ActionBarBinding.bind(flActionBar);

      id = R.id.nickname_clear_iv;
      ImageView nicknameClearIv = ViewBindings.findChildViewById(rootView, id);
      if (nicknameClearIv == null) {
        break missingId;
      }

      id = R.id.nickname_edt;
      EditText nicknameEdt = ViewBindings.findChildViewById(rootView, id);
      if (nicknameEdt == null) {
        break missingId;
      }

      id = R.id.nickname_length_tv;
      TextView nicknameLengthTv = ViewBindings.findChildViewById(rootView, id);
      if (nicknameLengthTv == null) {
        break missingId;
      }

      return new ActivityModifyNicknameBinding((LinearLayout) rootView, binding_flActionBar, nicknameClearIv, nicknameEdt, nicknameLengthTv);
    }
    // id holds the ID of whichever lookup broke out. For a missing nickname_edt the message is the
    // fixed prefix followed by that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
