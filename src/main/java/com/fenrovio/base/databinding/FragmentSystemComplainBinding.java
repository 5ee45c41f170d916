/*
 * Abstract data-binding base for fragment_system_complain that exposes seven typed views: two
 * EditTexts, four TextViews and a RecyclerView. It has the same shape as the server complaint
 * binding but no server input field. Every inflate and bind overload hands this layout's id to the
 * ViewDataBinding runtime and casts the result to this type. The overloads without a component
 * argument supply DataBindingUtil's default component.
 */
package com.fenrovio.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.base.R;

/**
 * Data binding for R.layout.fragment_system_complain (complaint to the platform).
 */
public abstract class FragmentSystemComplainBinding extends ViewDataBinding {
  @NonNull
  public final EditText systemComplainContentEdt;

  @NonNull
  public final TextView systemComplainContentNumTv;

  @NonNull
  public final EditText systemComplainEmailEdt;

  @NonNull
  public final TextView systemComplainPhotoNumTv;

  @NonNull
  public final RecyclerView systemComplainPhotoRv;

  @NonNull
  public final TextView systemComplainSubmitBtn;

  @NonNull
  public final TextView systemComplainTypeTv;

  /**
   * Subclasses call this with resolved views. _localFieldCount is the number of observable fields
   * tracked by the subclass and goes straight to ViewDataBinding.
   */
  public FragmentSystemComplainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText systemComplainContentEdt,
      TextView systemComplainContentNumTv,
      EditText systemComplainEmailEdt,
      TextView systemComplainPhotoNumTv,
      RecyclerView systemComplainPhotoRv,
      TextView systemComplainSubmitBtn,
      TextView systemComplainTypeTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.systemComplainContentEdt = systemComplainContentEdt;
    this.systemComplainContentNumTv = systemComplainContentNumTv;
    this.systemComplainEmailEdt = systemComplainEmailEdt;
    this.systemComplainPhotoNumTv = systemComplainPhotoNumTv;
    this.systemComplainPhotoRv = systemComplainPhotoRv;
    this.systemComplainSubmitBtn = systemComplainSubmitBtn;
    this.systemComplainTypeTv = systemComplainTypeTv;
  }

  @NonNull
  public static FragmentSystemComplainBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component stays null unless the app has set one through DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSystemComplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and detached, so the caller attaches the returned root.
    return (FragmentSystemComplainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_system_complain, null, false, component);
  }

  @NonNull
  public static FragmentSystemComplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Setting attachToRoot to true adds the view to root, so root must be non-null in that case.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSystemComplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id given to inflateInternal must match this binding class, because the result is
    // cast to it.
    return (FragmentSystemComplainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_system_complain, root, attachToRoot, component);
  }

  public static FragmentSystemComplainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSystemComplainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of an inflated fragment_system_complain layout, and the runtime wraps
    // those existing views.
    return (FragmentSystemComplainBinding)bind(component, view, R.layout.fragment_system_complain);
  }
}
