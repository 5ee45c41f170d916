/*
 * Binds the member rows of the same node list. convert draws the box state, the name, the avatar
 * and a role label from a SecondNode, and onClick passes the tapped node on. The language value
 * given at construction picks which role name field is shown.
 */
package com.fenrovio.imsdk.contact.adapter.provider;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.bean.SecondNode;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

/**
 * Member row of the contact picker (view type 1), drawn like the create-group person row; a tap
 * hands the node to the listener.
 */
public class SecondNodeProvider extends BaseNodeProvider {

    /**
     * Values 1 and 2 always show roleName, 0 follows the device locale, and any other value shows
     * roleNameEn.
     */
    private final int language;
    private onClickListener listener;

    public SecondNodeProvider(int language) {
        this.language = language;
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_create_group_peason;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode node) {
        SecondNode item = (SecondNode) node;
        // A disabled row shows the disabled box whatever its selected flag holds.
        if (!item.isEnabled()) {
            helper.setImageResource(R.id.checkBox, R.drawable.ic_checkbox_disable);
        } else {
            helper.setImageResource(R.id.checkBox, item.isSelected() ? R.drawable.icon_selected : R.drawable.icon_unselected);
        }
        // dialogType 1 takes the group's name and avatar. Any other value takes the person's
        // nickname or remark and avatar. A null name shows as empty text.
        String name = item.getDialogType() == 1 ? item.getGroupName() : item.getNickNameOrRemark();
        String avatar = item.getDialogType() == 1 ? item.getGroupAvatar() : item.getAvatar();
        helper.setText(R.id.tv_contact_item_name, name == null ? "" : name);
        CircleImageView imageView = helper.findView(R.id.contact_item_avatar);
        int placeholder = item.getDialogType() == 1 ? R.drawable.default_group_avatar : R.drawable.default_avatar;
        ImageLoader.getInstance().load(avatar).placeholder(placeholder).error(placeholder).dontAnimate(true).into(imageView);
        String roleName;
        // && binds tighter than ||, so the locale only matters for language 0. For example,
        // language 0 on a device set to "en" gives roleNameEn, while language 2 gives roleName on
        // any device.
        if (language == 1 || language == 2 || language == 0 && "zh".equals(Locale.getDefault().getLanguage())) {
            roleName = item.getRoleName();
        } else {
            roleName = item.getRoleNameEn();
        }
        // An empty or null role name hides the label instead of leaving a blank line.
        helper.setGone(R.id.tv_role_name, TextUtils.isEmpty(roleName));
        helper.setText(R.id.tv_role_name, roleName);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        if (listener != null) {
            listener.onClick(data);
        }
    }

    public interface onClickListener {
        void onClick(BaseNode baseNode);
    }
}
