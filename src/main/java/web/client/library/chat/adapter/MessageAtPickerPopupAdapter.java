/*
 * Binds candidates in the @-mention picker: an avatar, a display name and an optional role label.
 * The name comes first from the contact's remark in the local database, then from the group
 * nickname, then from the user nickname. A remark that is found is also stored on the item. The
 * role label needs a non-empty role name, the saved show-role-name setting and the roleNameVisible
 * flag.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;

import java.util.Locale;

import web.client.library.chat.R;
import web.app.lib.chat.pop.MessageAtPickerPopup;

public class MessageAtPickerPopupAdapter extends BaseQuickAdapter<MessageAtPickerPopup.AtPickerVO, BaseViewHolder> {
    /**
     * When false, the role label stays hidden even if a role name exists and the setting is on.
     */
    public boolean roleNameVisible;
    public int language;

    public MessageAtPickerPopupAdapter(boolean roleNameVisible) {
        super(R.layout.item_pop_message_at_picker_rv);
        this.roleNameVisible = roleNameVisible;
        this.language = MultiLanguageUtil.getInstance().getLanguageType();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, MessageAtPickerPopup.AtPickerVO vo) {
        ImageView avatarImageView = (ImageView) holder.getView(R.id.iv_avatar);
        // Clears the recycled image before loading, so a reused row does not show the previous
        // avatar.
        avatarImageView.setImageBitmap(null);
        // "-1" stands for the "@all" entry
        if ("-1".equals(vo.getUserUid())) {
            ImageLoader.getInstance().loadResource(R.drawable.ic_chat_group_at_all)
                    .into(holder.getView(R.id.iv_avatar));
        } else {
            ImageLoader.getInstance().loadUrl(vo.getUserAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(holder.getView(R.id.iv_avatar));
        }
        // Runs a contact lookup each time a row is bound, including the "-1" row. A missing
        // contact leaves remarks empty.
        ContactEntity entity = DbManager.getInstance().getContactManager().getContact(vo.getUserUid());
        String remarks = "";
        if (entity != null) {
            remarks = entity.getRemarks();
        }
        // For example, a contact with remark "Boss" shows "Boss" even when a group nickname
        // exists. With no remark, a non-empty group nickname is shown, otherwise the user
        // nickname.
        if (!TextUtils.isEmpty(remarks)) {
            holder.setText(R.id.tv_name, remarks);
            // Only a non-empty remark is written back; otherwise the item's remarks keep whatever
            // value they held.
            vo.setRemarks(remarks);
        } else {
            if (!TextUtils.isEmpty(vo.getNicknameInGroup())) {
                holder.setText(R.id.tv_name, vo.getNicknameInGroup());
            } else {
                holder.setText(R.id.tv_name, vo.getUserNickname());
            }
        }

        String roleName;
        // Type 0 follows the device locale: "zh" picks roleName and anything else picks
        // roleNameEn. Types 1 and 2 use roleName, and other values use roleNameEn.
        switch (language) {
            case 0:
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    roleName = vo.getRoleName();
                } else {
                    roleName = vo.getRoleNameEn();
                }
                break;
            case 1:
            case 2:
                roleName = vo.getRoleName();
                break;
            default:
                roleName = vo.getRoleNameEn();
                break;
        }
        // All three conditions must hold for the label to show: a non-empty role name, the setting
        // on and roleNameVisible true. If only the flag is false, the text is still set but the
        // view stays hidden.
        if (!TextUtils.isEmpty(roleName) && SpManager.getInstance().isShowRoleName()) {
            holder.setVisible(R.id.tv_role_name, roleNameVisible);
            holder.setText(R.id.tv_role_name, roleName);
        } else {
            holder.setVisible(R.id.tv_role_name, false);
        }

    }
}
