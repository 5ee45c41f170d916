/*
 * Binds candidate rows for group creation. Each row is a SecondNode that may stand for a person or
 * a group, with a three-state checkbox, a name, an avatar and a role label. Person fields are read
 * first, and group fields fill in any empty name or avatar. The dialog type picks the avatar
 * placeholder.
 */
package com.fenrovio.imsdk.contact.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.bean.SecondNode;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class CreateGroupPeasonAdapter extends BaseQuickAdapter<SecondNode, BaseViewHolder> {

    /**
     * -1 means no override; any other value is written into each item as it binds.
     */
    public int type = -1;
    public int language;
    public CreateGroupPeasonAdapter(List<SecondNode> data, int type) {
        super(R.layout.item_create_group_peason, data);
        this.type = type;
        language = MultiLanguageUtil.getInstance().getLanguageType();
    }

    @Override
    public void convert(BaseViewHolder helper, SecondNode item) {
        // A disabled item shows the disabled box whatever its selected flag says.
        if (!item.isEnabled()) {
            helper.setImageResource(R.id.checkBox, R.drawable.ic_checkbox_disable);
        } else {
            if (item.isSelected()) {
                helper.setImageResource(R.id.checkBox, R.drawable.icon_selected);
            } else {
                helper.setImageResource(R.id.checkBox, R.drawable.icon_unselected);
            }
        }
        // The type is stamped onto the item during binding, so only rows that have been displayed
        // carry it.
        if (type != -1) {
            item.setType(type);
        }

        CircleImageView imageView = helper.findView(R.id.contact_item_avatar);
        String nickName = item.getNickNameOrRemark();
        String avatar = item.getAvatar();
        // An empty person name or avatar falls back to the group's, which is how group rows get
        // their name and picture.
        if (TextUtils.isEmpty(nickName)) {
            nickName = item.getGroupName();
        }
        if (TextUtils.isEmpty(avatar)) {
            avatar = item.getGroupAvatar();
        }

        helper.setText(R.id.tv_contact_item_name, nickName + "");
        // Dialog type 1 uses the group placeholder and error image; every other type uses the
        // person one.
        if (item.getDialogType() == 1) {
            ImageLoader.getInstance().load(avatar).placeholder(R.drawable.default_group_avatar)
                    .error(R.drawable.default_group_avatar).dontAnimate(true).into(imageView);
        } else {
            ImageLoader.getInstance().load(avatar).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).dontAnimate(true).into(imageView);
        }
        String roleName = null;
        // Types 1 and 2 take the plain role name; type 0 uses it only when the device locale is
        // zh; any other type takes the English name.
        if (language == 1 || language == 2) {
            roleName = item.getRoleName();
        } else if (language == 0){
            if ("zh".equals(Locale.getDefault().getLanguage())) {
                roleName = item.getRoleName();
            }else {
                roleName = item.getRoleNameEn();
            }
        }else {
            roleName = item.getRoleNameEn();
        }

        if(!TextUtils.isEmpty(roleName)){
            helper.setVisible(R.id.tv_role_name, true);
            helper.setText(R.id.tv_role_name, roleName);
        }else{
            helper.setVisible(R.id.tv_role_name, false);
        }
    }
}
