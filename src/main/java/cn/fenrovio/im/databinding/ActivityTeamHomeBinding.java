/*
 * Gives the team home screen typed fields for the eight id'd views of activity_team_home, among
 * them a SmartRefreshLayout, a RecyclerView and the today, yesterday and month texts. It also
 * provides static inflate and bind helpers. The component-free overloads fetch DataBindingUtil's
 * default component and pass it to the deprecated ones, which call ViewDataBinding with
 * R.layout.activity_team_home. For this layout's tag the app's mapper builds an
 * ActivityTeamHomeBindingImpl.
 */
package cn.fenrovio.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.fenrovio.im.R;

/**
 * Holds one final reference to each view with an id in R.layout.activity_team_home.
 */
public abstract class ActivityTeamHomeBinding extends ViewDataBinding {
  @NonNull
  public final TextView fragmentTeamCreateTv;

  @NonNull
  public final ImageView ivLeftBack;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ImageView teamHomeAllDataIv;

  @NonNull
  public final TextView teamMonthTv;

  @NonNull
  public final RecyclerView teamRv;

  @NonNull
  public final TextView teamTodayTv;

  @NonNull
  public final TextView teamYestodayTv;

  /**
   * The eight view arguments arrive in field-name order, fragmentTeamCreateTv first and
   * teamYestodayTv last. They are assigned only after the superclass constructor returns.
   */
  public ActivityTeamHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView fragmentTeamCreateTv, ImageView ivLeftBack, SmartRefreshLayout refreshLayout, ImageView teamHomeAllDataIv, TextView teamMonthTv, RecyclerView teamRv, TextView teamTodayTv, TextView teamYestodayTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentTeamCreateTv = fragmentTeamCreateTv;
    this.ivLeftBack = ivLeftBack;
    this.refreshLayout = refreshLayout;
    this.teamHomeAllDataIv = teamHomeAllDataIv;
    this.teamMonthTv = teamMonthTv;
    this.teamRv = teamRv;
    this.teamTodayTv = teamTodayTv;
    this.teamYestodayTv = teamYestodayTv;
  }

  @NonNull
  public static ActivityTeamHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the four-argument form with a null parent and no attaching, since the two-argument
    // overload passes null and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTeamHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityTeamHomeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_team_home, null, false, component);
  }

  @NonNull
  public static ActivityTeamHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTeamHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityTeamHomeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_team_home, root, attachToRoot, component);
  }

  public static ActivityTeamHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTeamHomeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Throws from the binder mapper if view lacks the "layout/activity_team_home_0" root tag. The
    // cast relies on the mapper returning that layout's Impl.
    return (ActivityTeamHomeBinding)bind(component, view, R.layout.activity_team_home);
  }
}
