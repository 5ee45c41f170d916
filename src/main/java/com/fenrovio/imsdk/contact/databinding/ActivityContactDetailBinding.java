/*
 * Binds the contact detail screen layout to typed fields: inflate loads activity_contact_detail,
 * and bind resolves nineteen required child views by id under a ScrollView root. bind checks each
 * view in a fixed order and stops at the first one that is absent, throwing a NullPointerException
 * that names that id's resource. Only bind calls the private constructor, so every instance has
 * all fields non-null, and each final field keeps its view for the life of the binding.
 */
package com.fenrovio.imsdk.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenrovio.imsdk.contact.R;
import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityContactDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Public fields are assigned once in the constructor and, like rootView, are never null after
   * bind returns.
   */
  @NonNull
  public final LinearLayout chatGroup;

  @NonNull
  public final TextView contactDetailAccountTv;

  @NonNull
  public final CircleImageView contactDetailAvatar;

  @NonNull
  public final TextView contactDetailBlackTv;

  @NonNull
  public final TextView contactDetailGroupNick;

  @NonNull
  public final TextView contactDetailInfoPassTv;

  @NonNull
  public final TextView contactDetailNicknameTv;

  @NonNull
  public final TextView contactDetailRemarkTv;

  @NonNull
  public final LinearLayout contactDetailRemarksLl;

  @NonNull
  public final LinearLayout contactDetailSendMessageLl;

  @NonNull
  public final TextView contactDetailSetDesTv;

  @NonNull
  public final TextView contactDetailSetRemarkTv;

  @NonNull
  public final LinearLayout contactDetailVideoCallLl;

  @NonNull
  public final LinearLayout contactDetailVoiceCallLl;

  @NonNull
  public final LinearLayout desGroup;

  @NonNull
  public final LinearLayout groupNickGroup;

  @NonNull
  public final ImageView ivOnline;

  @NonNull
  public final LinearLayout remarkGroup;

  @NonNull
  public final TextView tvRoleName;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private ActivityContactDetailBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout chatGroup,
      @NonNull TextView contactDetailAccountTv,
      @NonNull CircleImageView contactDetailAvatar,
      @NonNull TextView contactDetailBlackTv,
      @NonNull TextView contactDetailGroupNick,
      @NonNull TextView contactDetailInfoPassTv,
      @NonNull TextView contactDetailNicknameTv,
      @NonNull TextView contactDetailRemarkTv,
      @NonNull LinearLayout contactDetailRemarksLl,
      @NonNull LinearLayout contactDetailSendMessageLl,
      @NonNull TextView contactDetailSetDesTv,
      @NonNull TextView contactDetailSetRemarkTv,
      @NonNull LinearLayout contactDetailVideoCallLl,
      @NonNull LinearLayout contactDetailVoiceCallLl,
      @NonNull LinearLayout desGroup,
      @NonNull LinearLayout groupNickGroup,
      @NonNull ImageView ivOnline,
      @NonNull LinearLayout remarkGroup,
      @NonNull TextView tvRoleName) {
    this.rootView = rootView;
    this.chatGroup = chatGroup;
    this.contactDetailAccountTv = contactDetailAccountTv;
    this.contactDetailAvatar = contactDetailAvatar;
    this.contactDetailBlackTv = contactDetailBlackTv;
    this.contactDetailGroupNick = contactDetailGroupNick;
    this.contactDetailInfoPassTv = contactDetailInfoPassTv;
    this.contactDetailNicknameTv = contactDetailNicknameTv;
    this.contactDetailRemarkTv = contactDetailRemarkTv;
    this.contactDetailRemarksLl = contactDetailRemarksLl;
    this.contactDetailSendMessageLl = contactDetailSendMessageLl;
    this.contactDetailSetDesTv = contactDetailSetDesTv;
    this.contactDetailSetRemarkTv = contactDetailSetRemarkTv;
    this.contactDetailVideoCallLl = contactDetailVideoCallLl;
    this.contactDetailVoiceCallLl = contactDetailVoiceCallLl;
    this.desGroup = desGroup;
    this.groupNickGroup = groupNickGroup;
    this.ivOnline = ivOnline;
    this.remarkGroup = remarkGroup;
    this.tvRoleName = tvRoleName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true: the parent only supplies
    // layout params here, and the view is added by hand below so that inflate returns the layout
    // root rather than the parent.
    View root = inflater.inflate(R.layout.activity_contact_detail, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it; id is
    // assigned before each lookup so that, on a break, it still holds the id that was not found.
    missingId: {
      id = R.id.contact_detail_avatar;
      // findChildViewById searches the views under rootView and is generic, so the result is cast
      // on assignment; if the layout declares some other view type under this id, a
      // ClassCastException is thrown here rather than the missing-view error.
      CircleImageView contactDetailAvatar = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailAvatar == null) {
        break missingId;
      }

      // Checks run in this order, so when several views are missing the error names the first:
      // with the avatar present and iv_online absent, the message names iv_online and no later
      // view is looked up.
      id = R.id.iv_online;
      ImageView ivOnline = ViewBindings.findChildViewById(rootView, id);
      if (ivOnline == null) {
        break missingId;
      }

      id = R.id.contact_detail_remark_tv;
      TextView contactDetailRemarkTv = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailRemarkTv == null) {
        break missingId;
      }

      id = R.id.tv_role_name;
      TextView tvRoleName = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleName == null) {
        break missingId;
      }

      id = R.id.contact_detail_nickname_tv;
      TextView contactDetailNicknameTv = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailNicknameTv == null) {
        break missingId;
      }

      id = R.id.contact_detail_account_tv;
      TextView contactDetailAccountTv = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailAccountTv == null) {
        break missingId;
      }

      id = R.id.group_nick_group;
      LinearLayout groupNickGroup = ViewBindings.findChildViewById(rootView, id);
      if (groupNickGroup == null) {
        break missingId;
      }

      id = R.id.contact_detail_group_nick;
      TextView contactDetailGroupNick = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailGroupNick == null) {
        break missingId;
      }

      id = R.id.contact_detail_black_tv;
      TextView contactDetailBlackTv = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailBlackTv == null) {
        break missingId;
      }

      id = R.id.contact_detail_info_pass_tv;
      TextView contactDetailInfoPassTv = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailInfoPassTv == null) {
        break missingId;
      }

      id = R.id.contact_detail_remarks_ll;
      LinearLayout contactDetailRemarksLl = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailRemarksLl == null) {
        break missingId;
      }

      id = R.id.remark_group;
      LinearLayout remarkGroup = ViewBindings.findChildViewById(rootView, id);
      if (remarkGroup == null) {
        break missingId;
      }

      id = R.id.contact_detail_set_remark_tv;
      TextView contactDetailSetRemarkTv = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailSetRemarkTv == null) {
        break missingId;
      }

      id = R.id.des_group;
      LinearLayout desGroup = ViewBindings.findChildViewById(rootView, id);
      if (desGroup == null) {
        break missingId;
      }

      id = R.id.contact_detail_set_des_tv;
      TextView contactDetailSetDesTv = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailSetDesTv == null) {
        break missingId;
      }

      id = R.id.chat_group;
      LinearLayout chatGroup = ViewBindings.findChildViewById(rootView, id);
      if (chatGroup == null) {
        break missingId;
      }

      id = R.id.contact_detail_send_message_ll;
      LinearLayout contactDetailSendMessageLl = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailSendMessageLl == null) {
        break missingId;
      }

      id = R.id.contact_detail_voice_call_ll;
      LinearLayout contactDetailVoiceCallLl = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailVoiceCallLl == null) {
        break missingId;
      }

      id = R.id.contact_detail_video_call_ll;
      LinearLayout contactDetailVideoCallLl = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailVideoCallLl == null) {
        break missingId;
      }

      // Arguments follow the constructor's alphabetical parameter order, which differs from the
      // lookup order; many are TextView or LinearLayout, so swapping two of the same type would
      // still compile but bind each field to the wrong view.
      return new ActivityContactDetailBinding((ScrollView) rootView, chatGroup, contactDetailAccountTv, contactDetailAvatar, contactDetailBlackTv, contactDetailGroupNick, contactDetailInfoPassTv, contactDetailNicknameTv, contactDetailRemarkTv, contactDetailRemarksLl, contactDetailSendMessageLl, contactDetailSetDesTv, contactDetailSetRemarkTv, contactDetailVideoCallLl, contactDetailVoiceCallLl, desGroup, groupNickGroup, ivOnline, remarkGroup, tvRoleName);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers never receive a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
