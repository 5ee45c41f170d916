/*
 * Inflates or wraps the group-chat-manager layout and exposes its switches, two forbid-list
 * RecyclerViews, text rows and containers as typed fields. inflate produces the view tree and
 * delegates to bind, which resolves each id in declaration order and throws at the first one
 * missing, naming it. The constructor is private and takes every view positionally, so bind is the
 * only way to obtain an instance and each field is non-null once it exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.base.view.custom.button.SwitchButton;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.activity_group_chat_manager. bind throws when a listed view is absent.
 */
public final class ActivityGroupChatManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestedScrollView nsvContent;

  @NonNull
  public final LinearLayout groupChatManagerLayout;

  @NonNull
  public final SwitchButton groupChatManagerAllShut;

  /**
   * Typed as plain View, so callers get only View methods unless they cast it themselves.
   */
  @NonNull
  public final View groupChatManagerSingleShut;

  @NonNull
  public final RecyclerView singleForbidRv;

  @NonNull
  public final RecyclerView groupForbidRv;

  @NonNull
  public final SwitchButton sbPrivateChat;

  @NonNull
  public final SwitchButton sbInviteConfirm;

  /**
   * Declared as a TextView, so it is handled as text rather than as a Button subclass.
   */
  @NonNull
  public final TextView btInviteApplyList;

  /**
   * Also a plain View; bind does not check its concrete class.
   */
  @NonNull
  public final View groupChatManagerNetCall;

  @NonNull
  public final SwitchButton sbNetCall;

  @NonNull
  public final SwitchButton sbNewMemberSeeHis;

  @NonNull
  public final SwitchButton sbServerMsgNotify;

  @NonNull
  public final SwitchButton sbShowQrCode;

  @NonNull
  public final SwitchButton sbServerGroupActive;

  @NonNull
  public final LinearLayout groupRobotLayout;

  @NonNull
  public final TextView groupQuitTv;

  /**
   * Stores each argument as given with no checks of its own; bind has already verified that none
   * is null.
   */
  private ActivityGroupChatManagerBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView nsvContent,
      @NonNull LinearLayout groupChatManagerLayout,
      @NonNull SwitchButton groupChatManagerAllShut,
      @NonNull View groupChatManagerSingleShut,
      @NonNull RecyclerView singleForbidRv,
      @NonNull RecyclerView groupForbidRv,
      @NonNull SwitchButton sbPrivateChat,
      @NonNull SwitchButton sbInviteConfirm,
      @NonNull TextView btInviteApplyList,
      @NonNull View groupChatManagerNetCall,
      @NonNull SwitchButton sbNetCall,
      @NonNull SwitchButton sbNewMemberSeeHis,
      @NonNull SwitchButton sbServerMsgNotify,
      @NonNull SwitchButton sbShowQrCode,
      @NonNull SwitchButton sbServerGroupActive,
      @NonNull LinearLayout groupRobotLayout,
      @NonNull TextView groupQuitTv) {
    this.rootView = rootView;
    this.nsvContent = nsvContent;
    this.groupChatManagerLayout = groupChatManagerLayout;
    this.groupChatManagerAllShut = groupChatManagerAllShut;
    this.groupChatManagerSingleShut = groupChatManagerSingleShut;
    this.singleForbidRv = singleForbidRv;
    this.groupForbidRv = groupForbidRv;
    this.sbPrivateChat = sbPrivateChat;
    this.sbInviteConfirm = sbInviteConfirm;
    this.btInviteApplyList = btInviteApplyList;
    this.groupChatManagerNetCall = groupChatManagerNetCall;
    this.sbNetCall = sbNetCall;
    this.sbNewMemberSeeHis = sbNewMemberSeeHis;
    this.sbServerMsgNotify = sbServerMsgNotify;
    this.sbShowQrCode = sbShowQrCode;
    this.sbServerGroupActive = sbServerGroupActive;
    this.groupRobotLayout = groupRobotLayout;
    this.groupQuitTv = groupQuitTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupChatManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupChatManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added to parent afterwards only when attachToParent is
    // true; with a true flag parent must not be null.
    View root = inflater.inflate(R.layout.activity_group_chat_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupChatManagerBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; after a break it still holds the id that came back null.
    int id;
    missingId: {
      // Every lookup follows the same pattern, setting id, searching under rootView and breaking
      // on null, so the first absent view in this order is the one reported.
      id = R.id.nsv_content;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.group_chat_manager_layout;
      LinearLayout groupChatManagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupChatManagerLayout == null) {
        break missingId;
      }

      id = R.id.group_chat_manager_all_shut;
      // The SwitchButton generic type is inferred from the assignment, so a view with this id but
      // another class fails with ClassCastException instead of the missing-view error.
      SwitchButton groupChatManagerAllShut = ViewBindings.findChildViewById(rootView, id);
      if (groupChatManagerAllShut == null) {
        break missingId;
      }

      id = R.id.group_chat_manager_single_shut;
      // A plain View lookup accepts any class of view registered under this id.
      View groupChatManagerSingleShut = ViewBindings.findChildViewById(rootView, id);
      if (groupChatManagerSingleShut == null) {
        break missingId;
      }

      id = R.id.single_forbid_rv;
      RecyclerView singleForbidRv = ViewBindings.findChildViewById(rootView, id);
      if (singleForbidRv == null) {
        break missingId;
      }

      id = R.id.group_forbid_rv;
      RecyclerView groupForbidRv = ViewBindings.findChildViewById(rootView, id);
      if (groupForbidRv == null) {
        break missingId;
      }

      // The six SwitchButton lookups that start here have identical shapes; moving one changes
      // only which id is reported when several are missing.
      id = R.id.sb_private_chat;
      SwitchButton sbPrivateChat = ViewBindings.findChildViewById(rootView, id);
      if (sbPrivateChat == null) {
        break missingId;
      }

      id = R.id.sb_invite_confirm;
      SwitchButton sbInviteConfirm = ViewBindings.findChildViewById(rootView, id);
      if (sbInviteConfirm == null) {
        break missingId;
      }

      id = R.id.bt_invite_apply_list;
      TextView btInviteApplyList = ViewBindings.findChildViewById(rootView, id);
      if (btInviteApplyList == null) {
        break missingId;
      }

      id = R.id.group_chat_manager_net_call;
      View groupChatManagerNetCall = ViewBindings.findChildViewById(rootView, id);
      if (groupChatManagerNetCall == null) {
        break missingId;
      }

      id = R.id.sb_net_call;
      SwitchButton sbNetCall = ViewBindings.findChildViewById(rootView, id);
      if (sbNetCall == null) {
        break missingId;
      }

      id = R.id.sb_new_member_see_his;
      SwitchButton sbNewMemberSeeHis = ViewBindings.findChildViewById(rootView, id);
      if (sbNewMemberSeeHis == null) {
        break missingId;
      }

      id = R.id.sb_server_msg_notify;
      SwitchButton sbServerMsgNotify = ViewBindings.findChildViewById(rootView, id);
      if (sbServerMsgNotify == null) {
        break missingId;
      }

      id = R.id.sb_show_qr_code;
      SwitchButton sbShowQrCode = ViewBindings.findChildViewById(rootView, id);
      if (sbShowQrCode == null) {
        break missingId;
      }

      id = R.id.sb_server_group_active;
      SwitchButton sbServerGroupActive = ViewBindings.findChildViewById(rootView, id);
      if (sbServerGroupActive == null) {
        break missingId;
      }

      id = R.id.group_robot_layout;
      LinearLayout groupRobotLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupRobotLayout == null) {
        break missingId;
      }

      id = R.id.group_quit_tv;
      TextView groupQuitTv = ViewBindings.findChildViewById(rootView, id);
      if (groupQuitTv == null) {
        break missingId;
      }

      // Parameter order must match the constructor exactly; most neighbouring arguments share a
      // type, so a misordering would compile and assign views to the wrong fields.
      return new ActivityGroupChatManagerBinding((LinearLayout) rootView, nsvContent, groupChatManagerLayout, groupChatManagerAllShut, groupChatManagerSingleShut, singleForbidRv, groupForbidRv, sbPrivateChat, sbInviteConfirm, btInviteApplyList, groupChatManagerNetCall, sbNetCall, sbNewMemberSeeHis, sbServerMsgNotify, sbShowQrCode, sbServerGroupActive, groupRobotLayout, groupQuitTv);
    }
    // Runs only when a lookup broke out; the full resource name of the failed id is put into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
