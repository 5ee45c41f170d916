/*
 * Declares the binding for the friend tab, exposing a loading indicator, the friend list and a
 * side bar as final fields set by a subclass through the protected constructor. Every inflate and
 * bind overload ends in ViewDataBinding using R.layout.fragment_contact_tab_friend, and those
 * without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.fenrovio.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.view.sidebar.SideBarLayout;

public abstract class FragmentContactTabFriendBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar contentLoading;

  @NonNull
  public final RecyclerView rvFriend;

  /**
   * SideBarLayout is the module's own view type; the subclass casts the sbv_friend view to it, so
   * the layout must declare that class or the cast fails.
   */
  @NonNull
  public final SideBarLayout sbvFriend;

  protected FragmentContactTabFriendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar contentLoading,
      RecyclerView rvFriend,
      SideBarLayout sbvFriend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLoading = contentLoading;
    this.rvFriend = rvFriend;
    this.sbvFriend = sbvFriend;
  }

  @NonNull
  public static FragmentContactTabFriendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactTabFriendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is forwarded; if true the inflated view is added to root.
    return ViewDataBinding.<FragmentContactTabFriendBinding>inflateInternal(inflater, R.layout.fragment_contact_tab_friend, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactTabFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactTabFriendBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null root and false give a detached view with no parent layout parameters.
    return ViewDataBinding.<FragmentContactTabFriendBinding>inflateInternal(inflater, R.layout.fragment_contact_tab_friend, null, false, component);
  }

  public static FragmentContactTabFriendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactTabFriendBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets ViewDataBinding pick the matching binding; the cast relies on the view
    // coming from that layout.
    return (FragmentContactTabFriendBinding)bind(component, view, R.layout.fragment_contact_tab_friend);
  }
}
