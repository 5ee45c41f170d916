/*
 * Holds typed references to the views of the fragment_conversation layout, so callers reach each
 * view without looking it up by id. Every static inflate and bind method ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.fragment_conversation, and
 * casts the result to this abstract type. FragmentConversationBindingImpl is the subclass whose
 * constructor fills every field. The fields are final and set once, so a binding stays tied to the
 * view tree it was built from.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.fenrovio.im.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import web.x5qxfe1x.libbau90ep.view.layoutmanager.CustomRecyclerView;

public abstract class FragmentConversationBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout conversationRoot;

  @NonNull
  public final LinearLayout conversationTopBar;

  @NonNull
  public final ImageView fragmentConversationAddIv;

  @NonNull
  public final CircleImageView fragmentConversationAvatar;

  @NonNull
  public final TextView fragmentConversationNameTv;

  @NonNull
  public final CustomRecyclerView fragmentConversationRv;

  @NonNull
  public final FloatingActionButton fragmentConversationScrollTopIv;

  @NonNull
  public final ImageView fragmentConversationSearchIv;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final SmartRefreshLayout srl;

  @NonNull
  public final TextView tvLoadingFirst;

  @NonNull
  public final View vPointLoading;

  /**
   * Stores each view argument in the field of the same name after the base class records the
   * component, the root and the count of observed local fields. FragmentConversationBindingImpl
   * passes 0 for that count.
   */
  public FragmentConversationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout conversationRoot, LinearLayout conversationTopBar,
      ImageView fragmentConversationAddIv, CircleImageView fragmentConversationAvatar,
      TextView fragmentConversationNameTv, CustomRecyclerView fragmentConversationRv,
      FloatingActionButton fragmentConversationScrollTopIv, ImageView fragmentConversationSearchIv,
      LinearLayout llLoading, SmartRefreshLayout srl, TextView tvLoadingFirst,
      View vPointLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversationRoot = conversationRoot;
    this.conversationTopBar = conversationTopBar;
    this.fragmentConversationAddIv = fragmentConversationAddIv;
    this.fragmentConversationAvatar = fragmentConversationAvatar;
    this.fragmentConversationNameTv = fragmentConversationNameTv;
    this.fragmentConversationRv = fragmentConversationRv;
    this.fragmentConversationScrollTopIv = fragmentConversationScrollTopIv;
    this.fragmentConversationSearchIv = fragmentConversationSearchIv;
    this.llLoading = llLoading;
    this.srl = srl;
    this.tvLoadingFirst = tvLoadingFirst;
    this.vPointLoading = vPointLoading;
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component and no parent, so the tree is inflated detached and its
    // root gets no layout parameters from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentConversationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_conversation, null, false, component);
  }

  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies the layout parameters for the inflated root view. attachToRoot true
    // also adds the tree to that root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentConversationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_conversation, root, attachToRoot, component);
  }

  /**
   * Wraps a view tree that was already inflated from fragment_conversation instead of inflating a
   * new one.
   */
  public static FragmentConversationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConversationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id goes along with the view because the cast only holds when the library builds a
    // binding for this exact layout.
    return (FragmentConversationBinding)bind(component, view, R.layout.fragment_conversation);
  }
}
