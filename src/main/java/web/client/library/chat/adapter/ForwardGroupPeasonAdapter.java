/*
 * Binds contacts or groups in a selectable list for forwarding. Each row shows a checkbox state
 * and a name and avatar that fall back to the group's own name and avatar. An optional role label
 * uses the app's language setting to choose which role name to show.
 */
package web.client.library.chat.adapter;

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

public class ForwardGroupPeasonAdapter extends BaseQuickAdapter<SecondNode, BaseViewHolder> {

    /**
     * 不修改节点类型
     */
    public static final int SELECT_GROUP_PEASON_TYPE = -1;

    /**
     * When this is not -1, convert writes it onto every item it binds, so items change type as
     * their rows are shown.
     */
    public int userType = SELECT_GROUP_PEASON_TYPE;

    /**
     * Read once when the adapter is created.
     */
    public int language = MultiLanguageUtil.getInstance().getLanguageType();
    public ForwardGroupPeasonAdapter(List<SecondNode> data,
                                     int userType) {
        super(R.layout.item_create_group_peason, data);
        this.userType = userType;

    }

    @Override
    public void convert(BaseViewHolder holder, SecondNode item) {

        // A disabled item always shows the disabled box, whatever its selected flag says.
        if (!item.isEnabled()) {
            //禁用
            holder.setImageResource(R.id.checkBox, R.drawable.ic_checkbox_disable);
        }else {
            if (item.isSelected()) {
                holder.setImageResource(R.id.checkBox, R.drawable.icon_selected);
            } else {
                holder.setImageResource(R.id.checkBox, R.drawable.icon_unselected);
            }
        }

        if (userType != SELECT_GROUP_PEASON_TYPE) {
            item.setType(userType);
        }
        CircleImageView CircleImageView = (CircleImageView) holder.findView(R.id.contact_item_avatar);
        String nickNameOrRemark = item.getNickNameOrRemark();
        String avatar = item.getAvatar();
        // An empty nickname or remark falls back to the group name. The avatar falls back to the
        // group avatar separately, so one can fall back while the other does not.
        if (TextUtils.isEmpty(nickNameOrRemark)) {
            nickNameOrRemark = item.getGroupName();
        }
        if (TextUtils.isEmpty(avatar)) {
            avatar = item.getGroupAvatar();
        }
        holder.setText(R.id.tv_contact_item_name, nickNameOrRemark + "");

        ImageLoader.getInstance()
                .load(avatar)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .centerCrop(true)
                .into(CircleImageView);


        String roleName = null;
        // Settings 1 and 2 use getRoleName. Setting 0 follows the device: getRoleName when its
        // language is "zh", getRoleNameEn otherwise. Any other value uses getRoleNameEn.
        if (language == 1 || language == 2) {
            roleName = item.getRoleName();
        } else if (language == 0) {
            // 跟随系统语言
            String locale = Locale.getDefault().getLanguage();
            if ("zh".equals(locale)) {
                roleName = item.getRoleName();
            } else {
                roleName = item.getRoleNameEn();
            }
        } else {
            roleName = item.getRoleNameEn();
        }

        // The label is hidden when the chosen role name is empty, even if the other language's
        // name is set. setVisible(false) makes it invisible but keeps its space in the layout.
        if (!TextUtils.isEmpty(roleName)) {
            holder.setVisible(R.id.tv_role_name, true);
            holder.setText(R.id.tv_role_name, roleName);
        } else {
            holder.setVisible(R.id.tv_role_name, false);
        }
    }


}
