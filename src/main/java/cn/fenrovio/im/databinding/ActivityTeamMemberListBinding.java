/*
 * Gives typed access to the three id-bearing views of activity_team_member_list. Instances come
 * either from inflating that layout or from binding an already inflated root. Every inflate and
 * bind overload ends in a ViewDataBinding call with R.layout.activity_team_member_list, which
 * decides the concrete class. The overloads without a component pass DataBindingUtil's default
 * one.
 */
package cn.fenrovio.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.fenrovio.im.R;

/**
 * Holds one final reference to each view with an id in R.layout.activity_team_member_list.
 */
public abstract class ActivityTeamMemberListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLeftBack;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView teamRv;

  /**
   * Each view reference is final and set only here. _localFieldCount goes straight to
   * ViewDataBinding as the number of observed fields.
   */
  public ActivityTeamMemberListBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivLeftBack, SmartRefreshLayout refreshLayout, RecyclerView teamRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLeftBack = ivLeftBack;
    this.refreshLayout = refreshLayout;
    this.teamRv = teamRv;
  }

  @NonNull
  public static ActivityTeamMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root to a
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTeamMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityTeamMemberListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_team_member_list, null, false, component);
  }

  @NonNull
  public static ActivityTeamMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTeamMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityTeamMemberListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_team_member_list, root, attachToRoot, component);
  }

  /**
   * The view must be the root of an inflated activity_team_member_list layout, and the returned
   * instance is cast to this type.
   */
  public static ActivityTeamMemberListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTeamMemberListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityTeamMemberListBinding)bind(component, view, R.layout.activity_team_member_list);
  }
}
