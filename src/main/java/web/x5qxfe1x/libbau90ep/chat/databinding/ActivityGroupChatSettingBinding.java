/*
 * Inflates or wraps the group-chat-setting layout and exposes its views, two of which are included
 * sub-layouts wrapped in their own bindings. inflate creates the view tree and delegates to bind,
 * which resolves each id in declaration order, binds each included layout right after finding it,
 * and throws at the first missing view. Because the constructor is private and bind passes only
 * found views, each field of an instance is non-null.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.base.view.custom.button.SwitchButton;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_group_chat_setting. bind throws when a listed view is absent.
 */
public final class ActivityGroupChatSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestedScrollView nsvContent;

  /**
   * Holds a nested binding rather than a View, so the included layout's children are reached
   * through that binding.
   */
  @NonNull
  public final LayoutGroupSettingInfoBinding groupInfoLayout;

  /**
   * Also a nested binding, created in bind from the view found under chat_group_notice_layout.
   */
  @NonNull
  public final LayoutGroupSettingNoticeBinding chatGroupNoticeLayout;

  @NonNull
  public final LinearLayout qrNoticeLl;

  @NonNull
  public final LinearLayout groupInfoQrCodeLayout;

  /**
   * Declared as plain View, so bind accepts any view class under this id and callers get only View
   * methods.
   */
  @NonNull
  public final View viewLine;

  @NonNull
  public final View groupSettingSearchHistory;

  @NonNull
  public final View searchBottomDivider;

  @NonNull
  public final View groupChatManagerUpTop;

  @NonNull
  public final SwitchButton groupSettingUpSwitch;

  @NonNull
  public final LinearLayout groupChatManagerNoPromtLayout;

  @NonNull
  public final SwitchButton groupChatManagerNoPromt;

  @NonNull
  public final View noPromtBottomDivider;

  @NonNull
  public final LinearLayout groupChatManagerNickLayout;

  @NonNull
  public final TextView groupNickName;

  @NonNull
  public final LinearLayout groupRobotLayout;

  @NonNull
  public final TextView robotNumTv;

  @NonNull
  public final LinearLayout groupChatManagerLayout;

  @NonNull
  public final TextView groupDeleteHistoryTv;

  @NonNull
  public final TextView groupComplaintTv;

  @NonNull
  public final TextView joinGroupTv;

  @NonNull
  public final TextView groupQuitTv;

  /**
   * The two binding parameters are already bound sub-layouts, not raw views; the rest are the
   * views found in bind.
   */
  private ActivityGroupChatSettingBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView nsvContent,
      @NonNull LayoutGroupSettingInfoBinding groupInfoLayout,
      @NonNull LayoutGroupSettingNoticeBinding chatGroupNoticeLayout,
      @NonNull LinearLayout qrNoticeLl,
      @NonNull LinearLayout groupInfoQrCodeLayout,
      @NonNull View viewLine,
      @NonNull View groupSettingSearchHistory,
      @NonNull View searchBottomDivider,
      @NonNull View groupChatManagerUpTop,
      @NonNull SwitchButton groupSettingUpSwitch,
      @NonNull LinearLayout groupChatManagerNoPromtLayout,
      @NonNull SwitchButton groupChatManagerNoPromt,
      @NonNull View noPromtBottomDivider,
      @NonNull LinearLayout groupChatManagerNickLayout,
      @NonNull TextView groupNickName,
      @NonNull LinearLayout groupRobotLayout,
      @NonNull TextView robotNumTv,
      @NonNull LinearLayout groupChatManagerLayout,
      @NonNull TextView groupDeleteHistoryTv,
      @NonNull TextView groupComplaintTv,
      @NonNull TextView joinGroupTv,
      @NonNull TextView groupQuitTv) {
    this.rootView = rootView;
    this.nsvContent = nsvContent;
    this.groupInfoLayout = groupInfoLayout;
    this.chatGroupNoticeLayout = chatGroupNoticeLayout;
    this.qrNoticeLl = qrNoticeLl;
    this.groupInfoQrCodeLayout = groupInfoQrCodeLayout;
    this.viewLine = viewLine;
    this.groupSettingSearchHistory = groupSettingSearchHistory;
    this.searchBottomDivider = searchBottomDivider;
    this.groupChatManagerUpTop = groupChatManagerUpTop;
    this.groupSettingUpSwitch = groupSettingUpSwitch;
    this.groupChatManagerNoPromtLayout = groupChatManagerNoPromtLayout;
    this.groupChatManagerNoPromt = groupChatManagerNoPromt;
    this.noPromtBottomDivider = noPromtBottomDivider;
    this.groupChatManagerNickLayout = groupChatManagerNickLayout;
    this.groupNickName = groupNickName;
    this.groupRobotLayout = groupRobotLayout;
    this.robotNumTv = robotNumTv;
    this.groupChatManagerLayout = groupChatManagerLayout;
    this.groupDeleteHistoryTv = groupDeleteHistoryTv;
    this.groupComplaintTv = groupComplaintTv;
    this.joinGroupTv = joinGroupTv;
    this.groupQuitTv = groupQuitTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupChatSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupChatSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached; addView below attaches only when asked, and that path needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_group_chat_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupChatSettingBinding bind(@NonNull View rootView) {
    // id survives the labeled block, so the error path can name whichever lookup broke out.
    int id;
    missingId: {
      id = R.id.nsv_content;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.group_info_layout;
      // The included layout is looked up as a plain View first, because its binding is built from
      // that view in the next step.
      View groupInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoLayout == null) {
        break missingId;
      }
      // The nested bind runs immediately, so any exception it throws for its own children escapes
      // before any later id here is checked; it does not touch this method's id variable.
      LayoutGroupSettingInfoBinding binding_groupInfoLayout = LayoutGroupSettingInfoBinding.bind(groupInfoLayout);

      id = R.id.chat_group_notice_layout;
      View chatGroupNoticeLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatGroupNoticeLayout == null) {
        break missingId;
      }
      // Same two-step pattern for the notice sub-layout, which is bound before qr_notice_ll is
      // even searched.
      LayoutGroupSettingNoticeBinding binding_chatGroupNoticeLayout = LayoutGroupSettingNoticeBinding.bind(chatGroupNoticeLayout);

      id = R.id.qr_notice_ll;
      LinearLayout qrNoticeLl = ViewBindings.findChildViewById(rootView, id);
      if (qrNoticeLl == null) {
        break missingId;
      }

      id = R.id.group_info_qr_code_layout;
      LinearLayout groupInfoQrCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoQrCodeLayout == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.group_setting_search_history;
      View groupSettingSearchHistory = ViewBindings.findChildViewById(rootView, id);
      if (groupSettingSearchHistory == null) {
        break missingId;
      }

      id = R.id.search_bottom_divider;
      View searchBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (searchBottomDivider == null) {
        break missingId;
      }

      id = R.id.group_chat_manager_up_top;
      View groupChatManagerUpTop = ViewBindings.findChildViewById(rootView, id);
      if (groupChatManagerUpTop == null) {
        break missingId;
      }

      // A SwitchButton is expected here; a view of another class with this id causes a
      // ClassCastException rather than the missing-view error.
      id = R.id.group_setting_up_switch;
      SwitchButton groupSettingUpSwitch = ViewBindings.findChildViewById(rootView, id);
      if (groupSettingUpSwitch == null) {
        break missingId;
      }

      id = R.id.group_chat_manager_no_promt_layout;
      LinearLayout groupChatManagerNoPromtLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupChatManagerNoPromtLayout == null) {
        break missingId;
      }

      id = R.id.group_chat_manager_no_promt;
      SwitchButton groupChatManagerNoPromt = ViewBindings.findChildViewById(rootView, id);
      if (groupChatManagerNoPromt == null) {
        break missingId;
      }

      id = R.id.no_promt_bottom_divider;
      View noPromtBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (noPromtBottomDivider == null) {
        break missingId;
      }

      id = R.id.group_chat_manager_nick_layout;
      LinearLayout groupChatManagerNickLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupChatManagerNickLayout == null) {
        break missingId;
      }

      id = R.id.group_nick_name;
      TextView groupNickName = ViewBindings.findChildViewById(rootView, id);
      if (groupNickName == null) {
        break missingId;
      }

      // group_robot_layout, group_chat_manager_layout, nsv_content and group_quit_tv are the same
      // R.id constants that the chat-manager binding uses, so both classes search for identical
      // ints, each within its own layout.
      id = R.id.group_robot_layout;
      LinearLayout groupRobotLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupRobotLayout == null) {
        break missingId;
      }

      id = R.id.robot_num_tv;
      TextView robotNumTv = ViewBindings.findChildViewById(rootView, id);
      if (robotNumTv == null) {
        break missingId;
      }

      id = R.id.group_chat_manager_layout;
      LinearLayout groupChatManagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupChatManagerLayout == null) {
        break missingId;
      }

      id = R.id.group_delete_history_tv;
      TextView groupDeleteHistoryTv = ViewBindings.findChildViewById(rootView, id);
      if (groupDeleteHistoryTv == null) {
        break missingId;
      }

      id = R.id.group_complaint_tv;
      TextView groupComplaintTv = ViewBindings.findChildViewById(rootView, id);
      if (groupComplaintTv == null) {
        break missingId;
      }

      id = R.id.join_group_tv;
      TextView joinGroupTv = ViewBindings.findChildViewById(rootView, id);
      if (joinGroupTv == null) {
        break missingId;
      }

      id = R.id.group_quit_tv;
      TextView groupQuitTv = ViewBindings.findChildViewById(rootView, id);
      if (groupQuitTv == null) {
        break missingId;
      }

      // Passes the two nested bindings, not the raw included views, into the slots typed as
      // bindings; every other argument is positional and must match the constructor order.
      return new ActivityGroupChatSettingBinding((LinearLayout) rootView, nsvContent, binding_groupInfoLayout, binding_chatGroupNoticeLayout, qrNoticeLl, groupInfoQrCodeLayout, viewLine, groupSettingSearchHistory, searchBottomDivider, groupChatManagerUpTop, groupSettingUpSwitch, groupChatManagerNoPromtLayout, groupChatManagerNoPromt, noPromtBottomDivider, groupChatManagerNickLayout, groupNickName, groupRobotLayout, robotNumTv, groupChatManagerLayout, groupDeleteHistoryTv, groupComplaintTv, joinGroupTv, groupQuitTv);
    }
    // Reached only by a break; the message names the first id in lookup order whose view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
