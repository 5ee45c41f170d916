/*
 * Declares the binding for the subset tab, exposing a loading indicator and a list as final fields
 * set by a subclass through the protected constructor. Every inflate and bind overload ends in
 * ViewDataBinding with R.layout.fragment_contact_tab_subset; overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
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

public abstract class FragmentContactTabSubsetBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar contentLoading;

  @NonNull
  public final RecyclerView rvGroup;

  /**
   * Views arrive already found by the subclass and are stored as given.
   */
  protected FragmentContactTabSubsetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar contentLoading,
      RecyclerView rvGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLoading = contentLoading;
    this.rvGroup = rvGroup;
  }

  @NonNull
  public static FragmentContactTabSubsetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactTabSubsetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is forwarded, so true adds the inflated view to root.
    return ViewDataBinding.<FragmentContactTabSubsetBinding>inflateInternal(inflater, R.layout.fragment_contact_tab_subset, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactTabSubsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactTabSubsetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null root and false produce a detached view with no parent layout parameters.
    return ViewDataBinding.<FragmentContactTabSubsetBinding>inflateInternal(inflater, R.layout.fragment_contact_tab_subset, null, false, component);
  }

  public static FragmentContactTabSubsetBinding bind(@NonNull View view) {
    // Uses the default component; the returned binding is cast to this type, so the view must come
    // from fragment_contact_tab_subset.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactTabSubsetBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentContactTabSubsetBinding)bind(component, view, R.layout.fragment_contact_tab_subset);
  }
}
