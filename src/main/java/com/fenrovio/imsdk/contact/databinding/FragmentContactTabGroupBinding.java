/*
 * Declares the binding for the group tab, whose only exposed view is a list set by a subclass
 * through the protected constructor. All inflate and bind overloads route to ViewDataBinding with
 * R.layout.fragment_contact_tab_group, passing DataBindingUtil.getDefaultComponent() where no
 * component is given.
 */
package com.fenrovio.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.fenrovio.imsdk.contact.R;

public abstract class FragmentContactTabGroupBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvGroup;

  /**
   * The list comes in already found and is stored unchecked.
   */
  protected FragmentContactTabGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvGroup = rvGroup;
  }

  @NonNull
  public static FragmentContactTabGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactTabGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is forwarded, so with true the new view is added to root.
    return ViewDataBinding.<FragmentContactTabGroupBinding>inflateInternal(inflater, R.layout.fragment_contact_tab_group, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactTabGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactTabGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null root and false yield a detached view without parent layout parameters.
    return ViewDataBinding.<FragmentContactTabGroupBinding>inflateInternal(inflater, R.layout.fragment_contact_tab_group, null, false, component);
  }

  public static FragmentContactTabGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactTabGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding type; the cast holds only for views inflated from this
    // layout.
    return (FragmentContactTabGroupBinding)bind(component, view, R.layout.fragment_contact_tab_group);
  }
}
