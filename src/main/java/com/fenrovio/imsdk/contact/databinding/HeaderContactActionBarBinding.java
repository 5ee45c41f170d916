/*
 * Wraps the contact action-bar header layout, giving direct access to its inner container, back
 * icon, title and right-side text. It can be inflated on its own, and
 * ActivitySubsetManageBinding.bind also calls bind on the included copy of this layout; in both
 * cases bind finds each child by id and either returns a complete instance or throws.
 */
package com.fenrovio.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.imsdk.contact.R;

public final class HeaderContactActionBarBinding implements ViewBinding {
  /**
   * The root is a FrameLayout, so bind fails with ClassCastException on any other root type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout area;

  @NonNull
  public final ImageView headerLeftBackIv;

  @NonNull
  public final TextView headerRightTv;

  @NonNull
  public final TextView headerTitleTv;

  private HeaderContactActionBarBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout area,
      @NonNull ImageView headerLeftBackIv,
      @NonNull TextView headerRightTv,
      @NonNull TextView headerTitleTv) {
    this.rootView = rootView;
    this.area = area;
    this.headerLeftBackIv = headerLeftBackIv;
    this.headerRightTv = headerRightTv;
    this.headerTitleTv = headerTitleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderContactActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderContactActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater; the next line attaches when asked and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.header_contact_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderContactActionBarBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in the order area, back icon, title, right text; id holds the one just
    // looked up, so a break reports the first missing view.
    missingId: {
      id = R.id.area;
      RelativeLayout area = ViewBindings.findChildViewById(rootView, id);
      if (area == null) {
        break missingId;
      }

      id = R.id.header_left_back_iv;
      ImageView headerLeftBackIv = ViewBindings.findChildViewById(rootView, id);
      if (headerLeftBackIv == null) {
        break missingId;
      }

      id = R.id.header_title_tv;
      TextView headerTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleTv == null) {
        break missingId;
      }

      id = R.id.header_right_tv;
      TextView headerRightTv = ViewBindings.findChildViewById(rootView, id);
      if (headerRightTv == null) {
        break missingId;
      }

      return new HeaderContactActionBarBinding((FrameLayout) rootView, area, headerLeftBackIv, headerRightTv, headerTitleTv);
    }
    // Resolves the numeric id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
