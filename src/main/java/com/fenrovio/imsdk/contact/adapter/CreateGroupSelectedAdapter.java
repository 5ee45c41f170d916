/*
 * Binds the strip of already chosen members or groups for group creation, each with a short name,
 * an avatar, a role label and a delete button. Registering bt_delete as a child click view sends
 * delete taps to the host through the base adapter's child click listener. The adapter itself
 * removes nothing from its data.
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

public class CreateGroupSelectedAdapter extends BaseQuickAdapter<SecondNode, BaseViewHolder> {

    public int language;
    public CreateGroupSelectedAdapter(List<SecondNode> data) {
        super(R.layout.item_create_group_seleted_rv, data);
        addChildClickViewIds(R.id.bt_delete);
        language = MultiLanguageUtil.getInstance().getLanguageType();
    }

    @Override
    public void convert(BaseViewHolder helper, SecondNode item) {
        CircleImageView imageView = helper.findView(R.id.iv_avatar);
        String nickName = item.getNickNameOrRemark();
        String avatar = item.getAvatar();
        if (TextUtils.isEmpty(nickName)) {
            nickName = item.getGroupName();
        }
        // Names over five characters are cut to four plus an ellipsis: Alexandra becomes Alex...,
        // while a five-character name stays whole.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 5) {
            nickName = nickName.substring(0, 4) + "...";
        }
        // An empty person avatar falls back to the group avatar.
        if (TextUtils.isEmpty(avatar)) {
            avatar = item.getGroupAvatar();
        }
        helper.setText(R.id.tv_name, nickName + "");
        // Dialog type 1 gets the group placeholder and error image; other types get the person
        // one.
        if (item.getDialogType() == 1) {
            ImageLoader.getInstance().load(avatar).placeholder(R.drawable.default_group_avatar)
                    .error(R.drawable.default_group_avatar).dontAnimate(true).into(imageView);
        } else {
            ImageLoader.getInstance().load(avatar).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).dontAnimate(true).into(imageView);
        }
        String roleName = null;
        // Types 1 and 2 use the plain role name; type 0 uses it for a zh locale and the English
        // name otherwise; any other type uses English.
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
