/*
 * Gives the team detail screen typed access to the fourteen id'd views of activity_team_detail.
 * These range from the back button and team name to the today, yesterday, month and total texts,
 * the copy icons and a QR code image. Static inflate and bind overloads without a component fetch
 * DataBindingUtil's default component and delegate to the deprecated overloads, which call
 * ViewDataBinding with R.layout.activity_team_detail.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.fenrovio.im.R;

/**
 * Holds one final reference to each view with an id in R.layout.activity_team_detail.
 */
public abstract class ActivityTeamDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLeftBack;

  @NonNull
  public final LinearLayout peopleLayout;

  @NonNull
  public final ImageView teamDetailsDownloadLinksCopyIv;

  @NonNull
  public final TextView teamDetailsDownloadLinksTv;

  @NonNull
  public final ImageView teamDetailsEditNameIv;

  @NonNull
  public final ImageView teamDetailsInviteCodeCopyIv;

  @NonNull
  public final TextView teamDetailsInviteCodeTv;

  @NonNull
  public final TextView teamDetailsMonthTv;

  @NonNull
  public final TextView teamDetailsNameTv;

  @NonNull
  public final ImageView teamDetailsQrcodeIv;

  @NonNull
  public final TextView teamDetailsSetTopTv;

  @NonNull
  public final TextView teamDetailsTodayTv;

  @NonNull
  public final TextView teamDetailsTotalTv;

  @NonNull
  public final TextView teamDetailsYesterdayTv;

  /**
   * Takes fourteen view arguments in field-name order, and the Impl passes bindings slots to
   * match. For example, peopleLayout receives bindings[5] and teamDetailsQrcodeIv receives
   * bindings[14], so adding or renaming a field shifts every later argument.
   */
  public ActivityTeamDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivLeftBack, LinearLayout peopleLayout, ImageView teamDetailsDownloadLinksCopyIv, TextView teamDetailsDownloadLinksTv, ImageView teamDetailsEditNameIv, ImageView teamDetailsInviteCodeCopyIv, TextView teamDetailsInviteCodeTv, TextView teamDetailsMonthTv, TextView teamDetailsNameTv, ImageView teamDetailsQrcodeIv, TextView teamDetailsSetTopTv, TextView teamDetailsTodayTv, TextView teamDetailsTotalTv, TextView teamDetailsYesterdayTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLeftBack = ivLeftBack;
    this.peopleLayout = peopleLayout;
    this.teamDetailsDownloadLinksCopyIv = teamDetailsDownloadLinksCopyIv;
    this.teamDetailsDownloadLinksTv = teamDetailsDownloadLinksTv;
    this.teamDetailsEditNameIv = teamDetailsEditNameIv;
    this.teamDetailsInviteCodeCopyIv = teamDetailsInviteCodeCopyIv;
    this.teamDetailsInviteCodeTv = teamDetailsInviteCodeTv;
    this.teamDetailsMonthTv = teamDetailsMonthTv;
    this.teamDetailsNameTv = teamDetailsNameTv;
    this.teamDetailsQrcodeIv = teamDetailsQrcodeIv;
    this.teamDetailsSetTopTv = teamDetailsSetTopTv;
    this.teamDetailsTodayTv = teamDetailsTodayTv;
    this.teamDetailsTotalTv = teamDetailsTotalTv;
    this.teamDetailsYesterdayTv = teamDetailsYesterdayTv;
  }

  @NonNull
  public static ActivityTeamDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTeamDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflating with a null root and attachToRoot false leaves the returned binding's root view
    // without a parent.
    return (ActivityTeamDetailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_team_detail, null, false, component);
  }

  @NonNull
  public static ActivityTeamDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTeamDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing attachToRoot true with a non-null root adds the inflated tree to that parent as part
    // of this call.
    return (ActivityTeamDetailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_team_detail, root, attachToRoot, component);
  }

  public static ActivityTeamDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTeamDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The mapper checks the root tag and throws IllegalArgumentException for a view from another
    // layout.
    return (ActivityTeamDetailBinding)bind(component, view, R.layout.activity_team_detail);
  }
}
