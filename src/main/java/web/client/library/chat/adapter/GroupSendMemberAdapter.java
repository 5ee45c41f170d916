/*
 * Binds selected contacts and groups into list rows, showing a name, an avatar and, for contacts,
 * a role label in the chosen language. The constructor reads the layout mode, the app language
 * type and the role config map once, and every later bind uses those values. For each contact row,
 * convert looks up the role id in the map, writes both role names back onto the contact, then
 * picks one by language. Rows whose type is neither 306 nor 305 only get their avatar cleared and
 * the error_tv visibility set.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Locale;

import web.client.library.chat.R;
import web.x5qxfe1x.libbau90ep.chat.bean.ContactSelectVO;

public class GroupSendMemberAdapter extends BaseQuickAdapter<ContactSelectVO, BaseViewHolder> {

    /**
     * A value of 0 hides error_tv in every row; any other value shows it.
     */
    public int layoutMode;
    public int language;
    /**
     * A raw map from role id to RoleConfigEntity, read once in the constructor; values are cast
     * when read.
     */
    public HashMap roleConfigs;

    public GroupSendMemberAdapter(@LayoutRes int layoutResId,
                                  int layoutMode) {
        super(layoutResId);
        this.layoutMode = layoutMode;
        this.language = MultiLanguageUtil.getInstance().getLanguageType();
        this.roleConfigs = OIM.getInstance().getRoleConfigManager().getRoleConfigs();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ContactSelectVO vm) {
        CircleImageView avatarView = holder.findView(R.id.avatar);
        // Clears the recycled bitmap before the async load, so a reused row does not show the
        // previous avatar while the new one loads.
        avatarView.setImageBitmap(null);
        holder.setGone(R.id.error_tv, layoutMode == 0);
        if (vm.type == 306) {
            holder.setText(R.id.name_tv, vm.contact.getNickNameOrRemark());
            ImageLoader.getInstance().loadUrl(vm.contact.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(avatarView);

            // An unknown role id sets both names to empty, so a role name stored earlier on the
            // contact is not shown.
            if (roleConfigs.get(vm.contact.getRoleId()) != null) {
                vm.contact.setRoleName(((RoleConfigEntity) roleConfigs.get(vm.contact.getRoleId())).getRoleName());
                vm.contact.setRoleNameEn(((RoleConfigEntity) roleConfigs.get(vm.contact.getRoleId())).getEnName());
            } else {
                vm.contact.setRoleName("");
                vm.contact.setRoleNameEn("");
            }

            String roleName;
            // Type 0 follows the device locale: "zh" picks roleName and any other language picks
            // roleNameEn. Types 1 and 2 always use roleName, and any other value uses roleNameEn.
            switch (language) {
                case 0:
                    if ("zh".equals(Locale.getDefault().getLanguage())) {
                        roleName = vm.contact.getRoleName();
                    } else {
                        roleName = vm.contact.getRoleNameEn();
                    }
                    break;
                case 1:
                case 2:
                    roleName = vm.contact.getRoleName();
                    break;
                default:
                    roleName = vm.contact.getRoleNameEn();
                    break;
            }
            // Both a null and an empty role name hide the label.
            if (!TextUtils.isEmpty(roleName)) {
                holder.setVisible(com.fenrovio.imsdk.contact.R.id.tv_role_name, true);
                holder.setText(com.fenrovio.imsdk.contact.R.id.tv_role_name, roleName);
            } else {
                holder.setVisible(com.fenrovio.imsdk.contact.R.id.tv_role_name, false);
            }
        } else if (vm.type == 305) {
            holder.setText(R.id.name_tv, vm.group.getGroupName());
            ImageLoader.getInstance().loadUrl(vm.group.getGroupAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(avatarView);
            // Group rows never show a role label.
            holder.setVisible(com.fenrovio.imsdk.contact.R.id.tv_role_name, false);
        }
    }
}
