/*
 * Declares the contact fragment's binding, exposing four views of its layout as final fields that
 * a concrete subclass fills through the protected constructor. The static inflate and bind
 * overloads all route to ViewDataBinding with R.layout.fragment_contact, and the overloads without
 * a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.fenrovio.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.fenrovio.imsdk.contact.R;

public abstract class FragmentContactBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView fragmentRecyclerView;

  @NonNull
  public final LinearLayout friendRoot;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final ImageView titleRightIcon;

  /**
   * Subclasses pass the views they found in the inflated tree; they are stored without checks.
   */
  protected FragmentContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView fragmentRecyclerView,
      LinearLayout friendRoot,
      ImageView imgSearch,
      ImageView titleRightIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentRecyclerView = fragmentRecyclerView;
    this.friendRoot = friendRoot;
    this.imgSearch = imgSearch;
    this.titleRightIcon = titleRightIcon;
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_contact and returns the binding for it;
    // attachToRoot is passed through, unlike the view-binding classes that attach by hand.
    return ViewDataBinding.<FragmentContactBinding>inflateInternal(inflater, R.layout.fragment_contact, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null root and false, so the result is detached and gets no parent layout
    // parameters.
    return ViewDataBinding.<FragmentContactBinding>inflateInternal(inflater, R.layout.fragment_contact, null, false, component);
  }

  public static FragmentContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_contact; the layout id tells
    // ViewDataBinding which binding type to create.
    return (FragmentContactBinding)bind(component, view, R.layout.fragment_contact);
  }
}
