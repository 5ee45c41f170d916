/*
 * Binds contact entities into an alphabetical list. Each row has a letter header, a name, an
 * avatar and a role label. The constructor reads the data list, the app language type and the role
 * config map once, and convert uses all three for every row, so a later language or role change
 * only shows through a new adapter. Before choosing which role name to show, each bind writes role
 * names from the map back onto the entity.
 */
package com.fenrovio.imsdk.contact.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ContactAdapter extends BaseQuickAdapter<ContactEntity, BaseViewHolder> {

    /**
     * Same list object given to the base adapter; convert reads the previous row from it to decide
     * on the letter header.
     */
    public List entities;
    public int language;
    public HashMap<String, RoleConfigEntity> roleConfigs;

    public ContactAdapter(int layoutResId, List<ContactEntity> data) {
        super(layoutResId, data);
        entities = data;
        language = MultiLanguageUtil.getInstance().getLanguageType();
        roleConfigs = OIM.getInstance().getRoleConfigManager().getRoleConfigs();
    }

    @Override
    public void convert(BaseViewHolder helper, ContactEntity item) {
        // Role names are overwritten from the map on every bind, and set to empty when the role id
        // has no entry, so a contact with an unknown role shows no label.
        if (roleConfigs.get(item.getRoleId()) != null){
            item.setRoleName(roleConfigs.get(item.getRoleId()).getRoleName());
            item.setRoleNameEn(roleConfigs.get(item.getRoleId()).getEnName());
        }else {
            item.setRoleName("");
            item.setRoleNameEn("");
        }
        // The header shows on row 0 and on any row whose word differs from the row above; for
        // words A, A, B the headers show on rows 0 and 2. A null word always shows its header.
        int index = entities.indexOf(item);
        if (index == 0) {
            helper.getView(R.id.tv_key).setVisibility(View.VISIBLE);
        } else {
            if (((ContactEntity) entities.get(index)).getWord()!=null&&((ContactEntity) entities.get(index)).getWord()
                    .equals(((ContactEntity) entities.get(index - 1)).getWord())) {
                helper.getView(R.id.tv_key).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_key).setVisibility(View.VISIBLE);
            }
        }
        helper.setText(R.id.tv_key, item.getWord());
        // 名字显示备注 没有就显示昵称
        helper.setText(R.id.tv_contact_item_name, item.getNickNameOrRemark());

        CircleImageView imageView = helper.findView(R.id.contact_item_avatar);
        if (item.isStatusDisabled()) {
            imageView.setImageResource(R.drawable.ic_contact_disabled);
        } else {
            ImageLoader.getInstance().load(item.getAvatar()).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).dontAnimate(true).into(imageView);
        }
        String roleName = null;
        // Language types 1 and 2 take the plain role name; type 0 follows the device locale,
        // taking the plain name only for zh; any other type takes the English name.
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

    @Override
    public int getDefItemViewType(int position) {
        return 0;
    }
}
