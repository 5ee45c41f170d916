/*
 * Holds typed references to the views of the fragment_discover layout, so callers use fields
 * instead of looking views up by id. Each static inflate and bind method passes
 * R.layout.fragment_discover to ViewDataBinding.inflateInternal or ViewDataBinding.bind and casts
 * the result to this abstract type. FragmentDiscoverBindingImpl is the subclass whose constructor
 * supplies every view. The fields are final, so each binding stays attached to one view tree for
 * its whole life.
 */
package cn.fenrovio.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.fenrovio.im.R;

public abstract class FragmentDiscoverBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clDiscoverParent;

  @NonNull
  public final TextView discoverBtnSignIn;

  @NonNull
  public final LinearLayout discoverCollectRow;

  @NonNull
  public final LinearLayout discoverCommonGroup;

  @NonNull
  public final LinearLayout discoverEmojiRow;

  @NonNull
  public final LinearLayout discoverFileHelperRow;

  @NonNull
  public final LinearLayout discoverMassRow;

  @NonNull
  public final LinearLayout discoverScanRow;

  @NonNull
  public final LinearLayout discoverSignInCard;

  @NonNull
  public final LinearLayout discoverTeamRow;

  @NonNull
  public final TextView tvDiscoverTitle;

  @NonNull
  public final TextView tvSectionCommon;

  /**
   * Declared as a plain View, so only View methods such as visibility or layout parameter changes
   * are available without a cast.
   */
  @NonNull
  public final View vStatus;

  /**
   * Copies each of the 13 view arguments into the field of the same name after the base class
   * stores the component, root and local field count. The argument order must match exactly what
   * the subclass passes.
   */
  public FragmentDiscoverBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clDiscoverParent, TextView discoverBtnSignIn,
      LinearLayout discoverCollectRow, LinearLayout discoverCommonGroup,
      LinearLayout discoverEmojiRow, LinearLayout discoverFileHelperRow,
      LinearLayout discoverMassRow, LinearLayout discoverScanRow, LinearLayout discoverSignInCard,
      LinearLayout discoverTeamRow, TextView tvDiscoverTitle, TextView tvSectionCommon,
      View vStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clDiscoverParent = clDiscoverParent;
    this.discoverBtnSignIn = discoverBtnSignIn;
    this.discoverCollectRow = discoverCollectRow;
    this.discoverCommonGroup = discoverCommonGroup;
    this.discoverEmojiRow = discoverEmojiRow;
    this.discoverFileHelperRow = discoverFileHelperRow;
    this.discoverMassRow = discoverMassRow;
    this.discoverScanRow = discoverScanRow;
    this.discoverSignInCard = discoverSignInCard;
    this.discoverTeamRow = discoverTeamRow;
    this.tvDiscoverTitle = tvDiscoverTitle;
    this.tvSectionCommon = tvSectionCommon;
    this.vStatus = vStatus;
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, so the tree comes back detached, without parent
    // layout parameters on its root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentDiscoverBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_discover, null, false, component);
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the future parent as root gives the inflated root correct layout parameters.
    // attachToRoot true also adds it to that parent right away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentDiscoverBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_discover, root, attachToRoot, component);
  }

  /**
   * Builds the binding for a view tree that was already inflated from fragment_discover rather
   * than inflating again.
   */
  public static FragmentDiscoverBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDiscoverBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding to create, and the cast relies on that binding
    // being for fragment_discover.
    return (FragmentDiscoverBinding)bind(component, view, R.layout.fragment_discover);
  }
}
