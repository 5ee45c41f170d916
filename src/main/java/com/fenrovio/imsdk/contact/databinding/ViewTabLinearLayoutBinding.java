/*
 * Binds a TabLayout and an RtlViewPager that the view_tab_linear_layout layout adds into a
 * container the caller supplies. The layout is always attached straight to that parent instead of
 * being inflated detached. The parent itself then becomes the binding's root.
 */
package com.fenrovio.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.fenrovio.base.view.rtlviewpager.RtlViewPager;
import com.fenrovio.imsdk.contact.R;

public final class ViewTabLinearLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RtlViewPager vp;

  private ViewTabLinearLayoutBinding(@NonNull View rootView, @NonNull TabLayout tabLayout,
      @NonNull RtlViewPager vp) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.vp = vp;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTabLinearLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the children are added directly into parent; a null parent stops
    // here with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_tab_linear_layout, parent);
    // inflate with a parent attaches the children to it, so bind searches the parent, and getRoot
    // later returns that same container.
    return bind(parent);
  }

  @NonNull
  public static ViewTabLinearLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.vp;
      RtlViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // No cast is made, so any View type can serve as the root.
      return new ViewTabLinearLayoutBinding(rootView, tabLayout, vp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
