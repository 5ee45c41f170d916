/*
 * Abstract data-binding base for fragment_server_complain that exposes eight typed views: three
 * EditTexts, four TextViews and a RecyclerView. Every static inflate and bind overload passes this
 * layout's id to the ViewDataBinding runtime, and the runtime builds the concrete binding that is
 * cast back to this type here. The overloads without a component argument fill in
 * DataBindingUtil's default component and delegate to the deprecated forms.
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
 * Data binding for R.layout.fragment_server_complain (complaint about the server).
 */
public abstract class FragmentServerComplainBinding extends ViewDataBinding {
  @NonNull
  public final EditText serviceComplainContentEdt;

  @NonNull
  public final TextView serviceComplainContentNumTv;

  @NonNull
  public final EditText serviceComplainEmailEdt;

  @NonNull
  public final TextView serviceComplainPhotoNumTv;

  @NonNull
  public final RecyclerView serviceComplainPhotoRv;

  @NonNull
  public final EditText serviceComplainServerEdt;

  @NonNull
  public final TextView serviceComplainSubmitBtn;

  @NonNull
  public final TextView serviceComplainTypeTv;

  /**
   * Subclasses call this with their views already resolved. _localFieldCount is the number of
   * observable fields the subclass tracks and goes straight to ViewDataBinding.
   */
  public FragmentServerComplainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText serviceComplainContentEdt,
      TextView serviceComplainContentNumTv,
      EditText serviceComplainEmailEdt,
      TextView serviceComplainPhotoNumTv,
      RecyclerView serviceComplainPhotoRv,
      EditText serviceComplainServerEdt,
      TextView serviceComplainSubmitBtn,
      TextView serviceComplainTypeTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.serviceComplainContentEdt = serviceComplainContentEdt;
    this.serviceComplainContentNumTv = serviceComplainContentNumTv;
    this.serviceComplainEmailEdt = serviceComplainEmailEdt;
    this.serviceComplainPhotoNumTv = serviceComplainPhotoNumTv;
    this.serviceComplainPhotoRv = serviceComplainPhotoRv;
    this.serviceComplainServerEdt = serviceComplainServerEdt;
    this.serviceComplainSubmitBtn = serviceComplainSubmitBtn;
    this.serviceComplainTypeTv = serviceComplainTypeTv;
  }

  @NonNull
  public static FragmentServerComplainBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default component, which is null unless one has been set through
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentServerComplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container.
    return (FragmentServerComplainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_server_complain, null, false, component);
  }

  @NonNull
  public static FragmentServerComplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root, so root must then be non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentServerComplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflating overloads end here, so the layout id passed to inflateInternal must match this
    // class.
    return (FragmentServerComplainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_server_complain, root, attachToRoot, component);
  }

  public static FragmentServerComplainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentServerComplainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of an already-inflated fragment_server_complain layout. The runtime
    // builds a binding for that layout id from the existing views.
    return (FragmentServerComplainBinding)bind(component, view, R.layout.fragment_server_complain);
  }
}
