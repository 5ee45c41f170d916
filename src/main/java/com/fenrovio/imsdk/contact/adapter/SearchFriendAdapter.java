/*
 * Shows friend-search results, one row each, with nickname, avatar, a role label and an add button
 * that is disabled once the person is added. Role names are looked up during binding in a
 * role-config map fetched once in the constructor, and they are written back onto each result
 * item. Taps on the row root and the add button are reported through the child-click views
 * registered in the constructor.
 */
package com.fenrovio.imsdk.contact.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.api.SearchFriendApi;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchFriendAdapter extends BaseQuickAdapter<SearchFriendApi.SearchResult, BaseViewHolder> {
    /**
     * Same list instance passed to the adapter as its data.
     */
    public List searchResults;
    /**
     * Role configs keyed by role id, taken once at construction, so roles loaded later are not
     * seen by this adapter.
     */
    public HashMap roleConfigMap;
    public int language;

    public SearchFriendAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        searchResults = data;
        language = MultiLanguageUtil.getInstance().getLanguageType();
        roleConfigMap = OIM.getInstance().getRoleConfigManager().getRoleConfigs();
        addChildClickViewIds(R.id.contact_root, R.id.item_contact_friend_search_add_tv);
    }

    @Override
    public void convert(BaseViewHolder helper, SearchFriendApi.SearchResult item) {
        // An unknown role id clears both names on the item, so the label is hidden instead of
        // showing a stale role.
        if (roleConfigMap.get(item.getRoleId())!=null){
            item.setRoleName(((RoleConfigEntity) roleConfigMap.get(item.getRoleId())).getRoleName());
            item.setRoleNameEn(((RoleConfigEntity) roleConfigMap.get(item.getRoleId())).getEnName());
        }else{
            item.setRoleName("");
            item.setRoleNameEn("");
        }
        helper.setText(R.id.item_contact_friend_search_name_tv, item.getNickname());
        // Already-added results show a disabled "added" button; others show an enabled add button,
        // set both ways because rows are recycled.
        if (item.isAdded()) {
            helper.setEnabled(R.id.item_contact_friend_search_add_tv, false);
            helper.setText(R.id.item_contact_friend_search_add_tv, getContext().getString(R.string.contact_friend_added));
        } else {
            helper.setEnabled(R.id.item_contact_friend_search_add_tv, true);
            helper.setText(R.id.item_contact_friend_search_add_tv, getContext().getString(R.string.contact_search_add_friend));
        }

        CircleImageView imageView = helper.findView(R.id.item_contact_friend_search_avatar);
        imageView.setImageBitmap(null);
        ImageLoader.getInstance().load(item.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).dontAnimate(true).into(imageView);

        String roleName = "";
        // Types 1 and 2 give the Chinese name, 0 follows the device locale, and any other value
        // gives the English name.
        switch (language) {
            case 0:
                boolean isZh = "zh".equals(Locale.getDefault().getLanguage());
                roleName = isZh ? item.getRoleName() : item.getRoleNameEn();
                break;
            case 1:
            case 2:
                roleName = item.getRoleName();
                break;
            default:
                roleName = item.getRoleNameEn();
                break;
        }
        if (!TextUtils.isEmpty(roleName)) {
            helper.setVisible(R.id.tv_role_name, true);
            helper.setText(R.id.tv_role_name, roleName);
        } else {
            helper.setVisible(R.id.tv_role_name, false);
        }
    }
}
