/*
 * Turns the single-chat manage layout into typed references to its root and fourteen child views.
 * inflate builds the view tree from the layout resource and passes its root to bind. bind looks up
 * each child id in a fixed order and stops at the first one not found, throwing an exception that
 * carries that id's resource name. Only when every lookup succeeds does the private constructor
 * store the root and all children in final fields, so a binding either has every view or is never
 * created.
 */
package web.x5qxfe1x.libbau90ep.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.base.view.custom.button.SwitchButton;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_single_chat_manage. bind throws when a listed view is absent.
 */
public final class ActivitySingleChatManageBinding implements ViewBinding {
  /**
   * Reached only through getRoot; bind casts the given root to LinearLayout, so a root of another
   * type fails with a ClassCastException once all lookups have passed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout singleManageInfoLayout;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final ImageView singleManageAvatar;

  @NonNull
  public final TextView chatManageNameTv;

  @NonNull
  public final TextView tvRoleName;

  @NonNull
  public final LinearLayout llChatManagerCreateGroup;

  @NonNull
  public final TextView chatHistoryTv;

  /**
   * Typed as a plain View, so a caller needing a specific widget type must cast it.
   */
  @NonNull
  public final View singleChatManagerUpTop;

  /**
   * Like singleNoPromt, this is a custom SwitchButton; the generic lookup in bind is unchecked, so
   * a view of another type under this id throws ClassCastException when bind assigns it.
   */
  @NonNull
  public final SwitchButton singleTopSwitch;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout singleChatManagerNoPromtLayout;

  @NonNull
  public final SwitchButton singleNoPromt;

  @NonNull
  public final TextView chatDeleteHistoryTv;

  @NonNull
  public final TextView chatComplaintTv;

  private ActivitySingleChatManageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout singleManageInfoLayout,
      @NonNull LinearLayout llInfo,
      @NonNull ImageView singleManageAvatar,
      @NonNull TextView chatManageNameTv,
      @NonNull TextView tvRoleName,
      @NonNull LinearLayout llChatManagerCreateGroup,
      @NonNull TextView chatHistoryTv,
      @NonNull View singleChatManagerUpTop,
      @NonNull SwitchButton singleTopSwitch,
      @NonNull View divider,
      @NonNull LinearLayout singleChatManagerNoPromtLayout,
      @NonNull SwitchButton singleNoPromt,
      @NonNull TextView chatDeleteHistoryTv,
      @NonNull TextView chatComplaintTv) {
    // Only bind calls this, after every lookup has returned non-null, so none of the stored
    // references is null.
    this.rootView = rootView;
    this.singleManageInfoLayout = singleManageInfoLayout;
    this.llInfo = llInfo;
    this.singleManageAvatar = singleManageAvatar;
    this.chatManageNameTv = chatManageNameTv;
    this.tvRoleName = tvRoleName;
    this.llChatManagerCreateGroup = llChatManagerCreateGroup;
    this.chatHistoryTv = chatHistoryTv;
    this.singleChatManagerUpTop = singleChatManagerUpTop;
    this.singleTopSwitch = singleTopSwitch;
    this.divider = divider;
    this.singleChatManagerNoPromtLayout = singleChatManagerNoPromtLayout;
    this.singleNoPromt = singleNoPromt;
    this.chatDeleteHistoryTv = chatDeleteHistoryTv;
    this.chatComplaintTv = chatComplaintTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleChatManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: with no parent the root gets no parent-generated layout params and
    // is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleChatManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attaching; a non-null parent only supplies layout params
    // for the root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_single_chat_manage, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a missing id fails the same way here as
    // for a view inflated elsewhere.
    return bind(root);
  }

  @NonNull
  public static ActivitySingleChatManageBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a break leaves the labelled block it still holds the id that
    // was not found.
    int id;
    // Each null lookup breaks out of this block, and reaching its end means all fourteen views
    // were found. Because the checks run in a fixed order, only the first missing id is reported:
    // if chat_history_tv and chat_complaint_tv are both absent, the message names chat_history_tv.
    missingId: {
      id = R.id.single_manage_info_layout;
      LinearLayout singleManageInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleManageInfoLayout == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.single_manage_avatar;
      ImageView singleManageAvatar = ViewBindings.findChildViewById(rootView, id);
      if (singleManageAvatar == null) {
        break missingId;
      }

      id = R.id.chat_manage_name_tv;
      TextView chatManageNameTv = ViewBindings.findChildViewById(rootView, id);
      if (chatManageNameTv == null) {
        break missingId;
      }

      id = R.id.tv_role_name;
      TextView tvRoleName = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleName == null) {
        break missingId;
      }

      id = R.id.ll_chat_manager_create_group;
      LinearLayout llChatManagerCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (llChatManagerCreateGroup == null) {
        break missingId;
      }

      id = R.id.chat_history_tv;
      TextView chatHistoryTv = ViewBindings.findChildViewById(rootView, id);
      if (chatHistoryTv == null) {
        break missingId;
      }

      id = R.id.single_chat_manager_up_top;
      View singleChatManagerUpTop = ViewBindings.findChildViewById(rootView, id);
      if (singleChatManagerUpTop == null) {
        break missingId;
      }

      id = R.id.single_top_switch;
      SwitchButton singleTopSwitch = ViewBindings.findChildViewById(rootView, id);
      if (singleTopSwitch == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.single_chat_manager_no_promt_layout;
      LinearLayout singleChatManagerNoPromtLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleChatManagerNoPromtLayout == null) {
        break missingId;
      }

      id = R.id.single_no_promt;
      SwitchButton singleNoPromt = ViewBindings.findChildViewById(rootView, id);
      if (singleNoPromt == null) {
        break missingId;
      }

      id = R.id.chat_delete_history_tv;
      TextView chatDeleteHistoryTv = ViewBindings.findChildViewById(rootView, id);
      if (chatDeleteHistoryTv == null) {
        break missingId;
      }

      id = R.id.chat_complaint_tv;
      TextView chatComplaintTv = ViewBindings.findChildViewById(rootView, id);
      if (chatComplaintTv == null) {
        break missingId;
      }

      return new ActivitySingleChatManageBinding((LinearLayout) rootView, singleManageInfoLayout, llInfo, singleManageAvatar, chatManageNameTv, tvRoleName, llChatManagerCreateGroup, chatHistoryTv, singleChatManagerUpTop, singleTopSwitch, divider, singleChatManagerNoPromtLayout, singleNoPromt, chatDeleteHistoryTv, chatComplaintTv);
    }
    // getResourceName returns the full package:type/entry form, so a failed ll_info lookup yields
    // a name ending in id/ll_info; an id the resources cannot resolve makes this call throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised before any binding object exists, so a caller never receives a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
