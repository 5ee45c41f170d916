/*
 * Inflates or wraps the group-aid layout and exposes a TabLayout and a ViewPager2 from it. inflate
 * builds the tree and delegates to bind, which finds the tab strip first and then the pager, and
 * constructs the binding only when both exist. Linking the tabs to the pager is not done here and
 * is left to the caller.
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
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_group_aid. bind throws when a listed view is absent.
 */
public final class ActivityGroupAidBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout groupAidTab;

  @NonNull
  public final ViewPager2 groupAidVp;

  private ActivityGroupAidBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout groupAidTab,
      @NonNull ViewPager2 groupAidVp) {
    this.rootView = rootView;
    this.groupAidTab = groupAidTab;
    this.groupAidVp = groupAidVp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupAidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupAidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; addView below does it when asked, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_group_aid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupAidBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The tab is checked before the pager, so when both are missing the message names
      // group_aid_tab.
      id = R.id.group_aid_tab;
      TabLayout groupAidTab = ViewBindings.findChildViewById(rootView, id);
      if (groupAidTab == null) {
        break missingId;
      }

      id = R.id.group_aid_vp;
      ViewPager2 groupAidVp = ViewBindings.findChildViewById(rootView, id);
      if (groupAidVp == null) {
        break missingId;
      }

      // Only after both lookups succeed is the root cast to LinearLayout, so a missing view is
      // reported before any cast failure.
      return new ActivityGroupAidBinding((LinearLayout) rootView, groupAidTab, groupAidVp);
    }
    // Builds the message from the id that failed; getResourceName throws its own NotFoundException
    // if the id is not in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
