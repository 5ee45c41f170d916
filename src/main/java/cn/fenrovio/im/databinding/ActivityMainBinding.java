/*
 * Exposes the main screen's tab content frame, bottom tab frame and bottom padding view as typed
 * fields, plus static inflate and bind helpers for activity_main. The overloads without a
 * component fetch DataBindingUtil's default component and delegate to the deprecated ones, which
 * call into ViewDataBinding with R.layout.activity_main.
 */
package cn.fenrovio.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.fenrovio.im.R;

/**
 * Holds one final reference to each view with an id in R.layout.activity_main.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final View mainBottomPadding;

  @NonNull
  public final FrameLayout mainBottomTab;

  @NonNull
  public final FrameLayout mainTabContent;

  /**
   * Argument order matches the Impl's call, which passes bindings[3], [2] and [1] for
   * mainBottomPadding, mainBottomTab and mainTabContent.
   */
  public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, View mainBottomPadding, FrameLayout mainBottomTab, FrameLayout mainTabContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainBottomPadding = mainBottomPadding;
    this.mainBottomTab = mainBottomTab;
    this.mainTabContent = mainTabContent;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Throws from the binder mapper if view is not tagged as the activity_main root.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
