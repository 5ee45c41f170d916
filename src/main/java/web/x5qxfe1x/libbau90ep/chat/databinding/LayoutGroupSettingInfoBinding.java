/*
 * Binds the root LinearLayout of R.layout.layout_group_setting_info to ten required child views.
 * inflate inflates without attaching, adds the root to parent itself when asked, and passes the
 * root to bind. bind looks up each id in a fixed order. It either returns a binding holding all
 * ten views or throws, naming the first id it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * View binding for R.layout.layout_group_setting_info. bind throws when a listed view is absent.
 */
public final class LayoutGroupSettingInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView groupSettingAvatar;

  @NonNull
  public final LinearLayout groupNameLayout;

  @NonNull
  public final TextView groupSettingNameTv;

  @NonNull
  public final ImageView chatManageInfoQrCode;

  @NonNull
  public final ImageView chatManageRightArrow;

  @NonNull
  public final LinearLayout groupMemberLayout;

  @NonNull
  public final TextView chatGroupCount;

  @NonNull
  public final RecyclerView chatGroupInfoRv;

  @NonNull
  public final ImageView itemOperateAdd;

  @NonNull
  public final ImageView itemOperateDel;

  private LayoutGroupSettingInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView groupSettingAvatar,
      @NonNull LinearLayout groupNameLayout,
      @NonNull TextView groupSettingNameTv,
      @NonNull ImageView chatManageInfoQrCode,
      @NonNull ImageView chatManageRightArrow,
      @NonNull LinearLayout groupMemberLayout,
      @NonNull TextView chatGroupCount,
      @NonNull RecyclerView chatGroupInfoRv,
      @NonNull ImageView itemOperateAdd,
      @NonNull ImageView itemOperateDel) {
    this.rootView = rootView;
    this.groupSettingAvatar = groupSettingAvatar;
    this.groupNameLayout = groupNameLayout;
    this.groupSettingNameTv = groupSettingNameTv;
    this.chatManageInfoQrCode = chatManageInfoQrCode;
    this.chatManageRightArrow = chatManageRightArrow;
    this.groupMemberLayout = groupMemberLayout;
    this.chatGroupCount = chatGroupCount;
    this.chatGroupInfoRv = chatGroupInfoRv;
    this.itemOperateAdd = itemOperateAdd;
    this.itemOperateDel = itemOperateDel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGroupSettingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGroupSettingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToParent false lets the root take its layout parameters from
    // parent, while the add happens below, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.layout_group_setting_info, parent, false);
    if (attachToParent) {
      // parent must be non-null here; the one-argument inflate passes false, so it never reaches
      // this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGroupSettingInfoBinding bind(@NonNull View rootView) {
    // id always holds the resource id of the lookup in progress, so on failure it names the view
    // that was missing.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss; later views are not searched.
      id = R.id.group_setting_avatar;
      // findChildViewById searches the children of rootView, so a root that itself carries this id
      // does not count.
      ImageView groupSettingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (groupSettingAvatar == null) {
        break missingId;
      }

      id = R.id.group_name_layout;
      LinearLayout groupNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupNameLayout == null) {
        break missingId;
      }

      id = R.id.group_setting_name_tv;
      TextView groupSettingNameTv = ViewBindings.findChildViewById(rootView, id);
      if (groupSettingNameTv == null) {
        break missingId;
      }

      id = R.id.chat_manage_info_qr_code;
      ImageView chatManageInfoQrCode = ViewBindings.findChildViewById(rootView, id);
      if (chatManageInfoQrCode == null) {
        break missingId;
      }

      id = R.id.chat_manage_right_arrow;
      ImageView chatManageRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (chatManageRightArrow == null) {
        break missingId;
      }

      id = R.id.group_member_layout;
      LinearLayout groupMemberLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberLayout == null) {
        break missingId;
      }

      id = R.id.chat_group_count;
      TextView chatGroupCount = ViewBindings.findChildViewById(rootView, id);
      if (chatGroupCount == null) {
        break missingId;
      }

      id = R.id.chat_group_info_rv;
      RecyclerView chatGroupInfoRv = ViewBindings.findChildViewById(rootView, id);
      if (chatGroupInfoRv == null) {
        break missingId;
      }

      id = R.id.item_operate_add;
      ImageView itemOperateAdd = ViewBindings.findChildViewById(rootView, id);
      if (itemOperateAdd == null) {
        break missingId;
      }

      id = R.id.item_operate_del;
      ImageView itemOperateDel = ViewBindings.findChildViewById(rootView, id);
      if (itemOperateDel == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout throws ClassCastException if the view passed to bind has
      // another root type.
      return new LayoutGroupSettingInfoBinding((LinearLayout) rootView, groupSettingAvatar, groupNameLayout, groupSettingNameTv, chatManageInfoQrCode, chatManageRightArrow, groupMemberLayout, chatGroupCount, chatGroupInfoRv, itemOperateAdd, itemOperateDel);
    }
    // Worked case: if group_setting_avatar and group_name_layout are found but
    // group_setting_name_tv is not, id is left at group_setting_name_tv, and getResourceName
    // returns its full package:id/group_setting_name_tv name.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name; the exception type is
    // NullPointerException, not a resource or state exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
