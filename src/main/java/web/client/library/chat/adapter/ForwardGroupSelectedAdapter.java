/*
 * Binds each picked forward target (a SecondNode) into a small chip showing an avatar, a shortened
 * name and an optional role label. Name and avatar fall back to the group's name and avatar when
 * the personal ones are empty. The role label's language follows the language type read once when
 * the adapter is built. Taps on the delete button go to the host's child-click listener.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.imsdk.contact.bean.SecondNode;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class ForwardGroupSelectedAdapter extends BaseQuickAdapter<SecondNode, BaseViewHolder> {

    /**
     * Read once when the adapter is created, so a later language change only shows up in a new
     * adapter instance.
     */
    public int language = MultiLanguageUtil.getInstance().getLanguageType();//当前语言

    public ForwardGroupSelectedAdapter(List<SecondNode> data) {
        super(R.layout.item_create_group_seleted_rv, data);
        addChildClickViewIds(R.id.bt_delete);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SecondNode item) {
        CircleImageView iv = (CircleImageView) holder.findView(R.id.iv_avatar);
        String name = item.getNickNameOrRemark();
        String avatar = item.getAvatar();
        if (TextUtils.isEmpty(name)) {
            name = item.getGroupName();
        }
        // Names longer than five characters keep their first four plus an ellipsis, so "Alexander"
        // becomes "Alex..."; a name of exactly five characters is shown whole.
        if (!TextUtils.isEmpty(name) && name.length() > 5) {
            name = name.substring(0, 4) + "...";
        }
        if (TextUtils.isEmpty(avatar)) {
            avatar = item.getGroupAvatar();
        }
        holder.setText(R.id.tv_name, "" + name);

        //设置头像
        ImageLoader.getInstance().load(avatar).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .dontAnimate(true)
                .into(iv);
        String roleName;
        // Types 1 and 2 always use getRoleName, type 0 follows the device locale, and any other
        // value uses getRoleNameEn.
        switch (language) {
            case 1:
            case 2:
                roleName = item.getRoleName();
                break;
            case 0:
                //跟随系统：系统语言为中文时显示中文角色名，否则显示英文
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    roleName = item.getRoleName();
                } else {
                    roleName = item.getRoleNameEn();
                }
                break;
            default:
                roleName = item.getRoleNameEn();
                break;
        }
        // If the role name in the chosen language is empty, the label is hidden; the other
        // language's name is not tried as a fallback.
        if (!TextUtils.isEmpty(roleName)) {
            holder.setVisible(R.id.tv_role_name, true);
            holder.setText(R.id.tv_role_name, roleName);
        } else {
            holder.setVisible(R.id.tv_role_name, false);
        }
    }

}
