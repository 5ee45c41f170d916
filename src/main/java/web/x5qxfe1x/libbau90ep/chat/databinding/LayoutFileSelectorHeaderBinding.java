/*
 * Wraps the root LinearLayout of R.layout.layout_file_selector_header and the single required view
 * with id attach. inflate always inflates without attaching, adds the root to parent itself when
 * asked, and then hands the root to bind. bind looks the view up and fails at once if it is
 * missing.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.layout_file_selector_header. bind throws when a listed view is absent.
 */
public final class LayoutFileSelectorHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View attach;

  private LayoutFileSelectorHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull View attach) {
    this.rootView = rootView;
    this.attach = attach;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFileSelectorHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileSelectorHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_file_selector_header, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFileSelectorHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw, with id
    // still naming the view that was not found.
    missingId: {
      id = R.id.attach;
      View attach = ViewBindings.findChildViewById(rootView, id);
      if (attach == null) {
        break missingId;
      }

      return new LayoutFileSelectorHeaderBinding((LinearLayout) rootView, attach);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
