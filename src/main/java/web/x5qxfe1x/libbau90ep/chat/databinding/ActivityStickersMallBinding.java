/*
 * Binds the stickers mall layout to its root, a tab layout and a view pager. inflate creates the
 * tree and passes its root to bind. bind looks up tb and then vp, throws with the resource name of
 * the first one absent, and otherwise builds the binding with the root cast to LinearLayout.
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
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_stickers_mall. bind throws when a listed view is absent.
 */
public final class ActivityStickersMallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tb;

  /**
   * Stored as found; the binding does not connect tb to vp, so any link between them must be set
   * up by the caller.
   */
  @NonNull
  public final ViewPager vp;

  private ActivityStickersMallBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tb,
      @NonNull ViewPager vp) {
    this.rootView = rootView;
    this.tb = tb;
    this.vp = vp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStickersMallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStickersMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only supplies layout params, and the next
    // step attaches the root, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_stickers_mall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStickersMallBinding bind(@NonNull View rootView) {
    int id;
    // tb is checked before vp, so if both are absent the exception names tb.
    missingId: {
      id = R.id.tb;
      TabLayout tb = ViewBindings.findChildViewById(rootView, id);
      if (tb == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // The LinearLayout cast comes after both lookups, so a wrong root type shows up as a
      // ClassCastException, not as a missing-id error.
      return new ActivityStickersMallBinding((LinearLayout) rootView, tb, vp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
