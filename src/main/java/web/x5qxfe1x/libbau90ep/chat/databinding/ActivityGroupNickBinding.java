/*
 * Inflates the activity_group_nick layout and keeps typed references to its root LinearLayout and
 * three views below it: a TextView, an EditText and a second TextView. Both inflate overloads end
 * in bind, which finds each child by id and constructs the binding only once all three are found,
 * so a returned instance never holds a null field.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_group_nick. bind throws when a listed view is absent.
 */
public final class ActivityGroupNickBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noticeTitle;

  @NonNull
  public final EditText nicknameInput;

  @NonNull
  public final TextView noticeCount;

  private ActivityGroupNickBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noticeTitle,
      @NonNull EditText nicknameInput,
      @NonNull TextView noticeCount) {
    this.rootView = rootView;
    this.noticeTitle = noticeTitle;
    this.nicknameInput = nicknameInput;
    this.noticeCount = noticeCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupNickBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and is
    // left detached for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupNickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the inflated LinearLayout rather than the
    // parent, which is what bind casts; when attachToParent is true, parent must be non-null or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_group_nick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupNickBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view in the
    // order notice_title, nickname_input, notice_count; if only nickname_input is absent, the
    // message ends with its resource name.
    missingId: {
      id = R.id.notice_title;
      TextView noticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (noticeTitle == null) {
        break missingId;
      }

      id = R.id.nickname_input;
      EditText nicknameInput = ViewBindings.findChildViewById(rootView, id);
      if (nicknameInput == null) {
        break missingId;
      }

      id = R.id.notice_count;
      TextView noticeCount = ViewBindings.findChildViewById(rootView, id);
      if (noticeCount == null) {
        break missingId;
      }

      return new ActivityGroupNickBinding((LinearLayout) rootView, noticeTitle, nicknameInput, noticeCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
