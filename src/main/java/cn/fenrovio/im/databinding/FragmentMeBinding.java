/*
 * Holds typed references to the 25 views of the fragment_me layout, so callers reach each view
 * through a field instead of an id lookup. All inflate and bind overloads end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.fragment_me, and cast the
 * returned binding to this abstract type. The subclass the library creates for that layout must
 * pass the views to the constructor in its exact parameter order, because every field is final and
 * assigned only there. Each field stays bound to the view tree the binding was created for.
 */
package cn.fenrovio.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.fenrovio.im.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FragmentMeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final LinearLayout contentLl;

  @NonNull
  public final LinearLayout fragmentMeAboutLl;

  @NonNull
  public final TextView fragmentMeAboutTv;

  @NonNull
  public final TextView fragmentMeAccountTv;

  @NonNull
  public final CircleImageView fragmentMeAvatar;

  @NonNull
  public final TextView fragmentMeBlacklistTv;

  @NonNull
  public final ImageView fragmentMeCopyIv;

  @NonNull
  public final TextView fragmentMeCurrentLanTv;

  @NonNull
  public final LinearLayout fragmentMeMultiLl;

  @NonNull
  public final TextView fragmentMeMultiTv;

  @NonNull
  public final TextView fragmentMeNicknameTv;

  @NonNull
  public final TextView fragmentMePrivacyTv;

  @NonNull
  public final ImageView fragmentMeQrIv;

  @NonNull
  public final TextView fragmentMeSecurityTv;

  /**
   * Despite its name, this field is typed as an ImageView, so TextView methods such as setText are
   * not available on it.
   */
  @NonNull
  public final ImageView fragmentMeSystemTv;

  @NonNull
  public final TextView fragmentMeTranslateManagerTv;

  @NonNull
  public final ImageView imgEdit;

  /**
   * Typed as a plain View rather than an ImageView, so only View methods such as setVisibility
   * work on it without a cast.
   */
  @NonNull
  public final View ivHasUpdate;

  @NonNull
  public final LinearLayout llContentContainer;

  @NonNull
  public final LinearLayout llCount;

  @NonNull
  public final LinearLayout llProfileText;

  @NonNull
  public final TextView tvPrivateDeploy;

  @NonNull
  public final TextView tvRoleName;

  @NonNull
  public final View vStatus;

  /**
   * Takes the root, the counted local fields and 25 views in a fixed order. Swapping two arguments
   * of the same type, such as two TextViews, compiles but points the fields at the wrong views.
   */
  public FragmentMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clParent, LinearLayout contentLl, LinearLayout fragmentMeAboutLl,
      TextView fragmentMeAboutTv, TextView fragmentMeAccountTv,
      CircleImageView fragmentMeAvatar, TextView fragmentMeBlacklistTv,
      ImageView fragmentMeCopyIv, TextView fragmentMeCurrentLanTv,
      LinearLayout fragmentMeMultiLl, TextView fragmentMeMultiTv, TextView fragmentMeNicknameTv,
      TextView fragmentMePrivacyTv, ImageView fragmentMeQrIv, TextView fragmentMeSecurityTv,
      ImageView fragmentMeSystemTv, TextView fragmentMeTranslateManagerTv, ImageView imgEdit,
      View ivHasUpdate, LinearLayout llContentContainer, LinearLayout llCount,
      LinearLayout llProfileText, TextView tvPrivateDeploy, TextView tvRoleName, View vStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clParent = clParent;
    this.contentLl = contentLl;
    this.fragmentMeAboutLl = fragmentMeAboutLl;
    this.fragmentMeAboutTv = fragmentMeAboutTv;
    this.fragmentMeAccountTv = fragmentMeAccountTv;
    this.fragmentMeAvatar = fragmentMeAvatar;
    this.fragmentMeBlacklistTv = fragmentMeBlacklistTv;
    this.fragmentMeCopyIv = fragmentMeCopyIv;
    this.fragmentMeCurrentLanTv = fragmentMeCurrentLanTv;
    this.fragmentMeMultiLl = fragmentMeMultiLl;
    this.fragmentMeMultiTv = fragmentMeMultiTv;
    this.fragmentMeNicknameTv = fragmentMeNicknameTv;
    this.fragmentMePrivacyTv = fragmentMePrivacyTv;
    this.fragmentMeQrIv = fragmentMeQrIv;
    this.fragmentMeSecurityTv = fragmentMeSecurityTv;
    this.fragmentMeSystemTv = fragmentMeSystemTv;
    this.fragmentMeTranslateManagerTv = fragmentMeTranslateManagerTv;
    this.imgEdit = imgEdit;
    this.ivHasUpdate = ivHasUpdate;
    this.llContentContainer = llContentContainer;
    this.llCount = llCount;
    this.llProfileText = llProfileText;
    this.tvPrivateDeploy = tvPrivateDeploy;
    this.tvRoleName = tvRoleName;
    this.vStatus = vStatus;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component with no parent, so the result is detached and its root has no
    // parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentMeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_me, null, false, component);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root provides the layout parameters for the inflated root. attachToRoot true also
    // adds the tree to that root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentMeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_me, root, attachToRoot, component);
  }

  /**
   * Creates the binding for a view tree already inflated from fragment_me instead of inflating it
   * again.
   */
  public static FragmentMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMeBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing the layout id lets the library choose the binding for fragment_me, which is what
    // makes the cast hold.
    return (FragmentMeBinding)bind(component, view, R.layout.fragment_me);
  }
}
