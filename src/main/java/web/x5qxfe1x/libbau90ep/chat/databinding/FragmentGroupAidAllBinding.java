/*
 * Abstract data-binding class for the group aid layout, exposing eight views: two text views, two
 * linear layouts, an image view, a plain view, a refresh layout and a recycler list. The static
 * inflate and bind methods pass this layout's id and the default binding component to
 * ViewDataBinding. A generated subclass supplies the views through the protected constructor.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * Data binding for R.layout.fragment_group_aid_all: one field per view with an id.
 */
public abstract class FragmentGroupAidAllBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView agreeBtn;

  @NonNull
  public final android.widget.LinearLayout bottomLl;

  /**
   * Declared as an ImageView, not a CheckBox, so any checked state has to be kept elsewhere and
   * shown through the image.
   */
  @NonNull
  public final android.widget.ImageView checkBox;

  @NonNull
  public final android.widget.LinearLayout checkboxLl;

  /**
   * Typed as a plain View, so a caller needing a specific widget type must cast it.
   */
  @NonNull
  public final android.view.View divider;

  @NonNull
  public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;

  @NonNull
  public final android.widget.TextView refuseBtn;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rv;

  /**
   * Arguments are positional and follow the alphabetical order of the ids; a subclass that passes
   * them in another order would still compile for same-typed pairs such as agreeBtn and refuseBtn,
   * yet the wrong views would end up in those fields.
   */
  protected FragmentGroupAidAllBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView agreeBtn, android.widget.LinearLayout bottomLl, android.widget.ImageView checkBox, android.widget.LinearLayout checkboxLl, android.view.View divider, com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout, android.widget.TextView refuseBtn, androidx.recyclerview.widget.RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreeBtn = agreeBtn;
    this.bottomLl = bottomLl;
    this.checkBox = checkBox;
    this.checkboxLl = checkboxLl;
    this.divider = divider;
    this.refreshLayout = refreshLayout;
    this.refuseBtn = refuseBtn;
    this.rv = rv;
  }

  @NonNull
  public static FragmentGroupAidAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach flag straight to inflateInternal along with this
    // layout's id.
    return ViewDataBinding.<FragmentGroupAidAllBinding>inflateInternal(inflater, R.layout.fragment_group_aid_all, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentGroupAidAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<FragmentGroupAidAllBinding>inflateInternal(inflater, R.layout.fragment_group_aid_all, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentGroupAidAllBinding bind(@NonNull View view) {
    // Binds an existing view tree by this layout's id and casts the result to this type.
    return (FragmentGroupAidAllBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_group_aid_all);
  }
}
