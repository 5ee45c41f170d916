/*
 * Binds selected contacts into a header strip showing avatar, shortened name and an optional role
 * label. The delete button is registered as a child-click view, so the host's child-click listener
 * receives removals. Which role name is shown depends on the language type read from
 * MultiLanguageUtil.
 */
package web.client.library.chat.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class ChatHisSelectUserHeadAdapter extends BaseQuickAdapter<ContactEntity, BaseViewHolder> {
    /**
     * Read once when the adapter is created, so a later language switch affects only new adapters.
     */
    public int language = MultiLanguageUtil.getInstance().getLanguageType();
    public ChatHisSelectUserHeadAdapter(List<ContactEntity> data) {
        super(R.layout.item_create_group_seleted_rv, data);
        addChildClickViewIds(R.id.bt_delete);
    }
    @Override
    public void convert(BaseViewHolder helper, ContactEntity item) {
        CircleImageView photoView = helper.findView(R.id.iv_avatar);
        String name = item.getNickNameOrRemark();
        String avatarUrl = item.getAvatar();
        if (TextUtils.isEmpty(name)) {
            name = item.getNickNameOrRemark();
        }
        // Names longer than five characters are cut to four plus an ellipsis; "Alexander" becomes
        // "Alex...". A five-character name stays whole.
        if (!TextUtils.isEmpty(name) && name.length() > 5) {
            name = name.substring(0, 4) + "...";
        }
        // An empty avatar URL falls back to the head-wear URL, and the loader's default avatar
        // covers a failed load.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = item.getHeadWearUrl();
        }
        //设置用户名
        helper.setText(R.id.tv_name, name + "");
        //设置用户头像
        ImageLoader.getInstance().load(avatarUrl).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).circle(true).into(photoView);
        String role_name = null;
        // Types 1 and 2 always use getRoleName. Type 0 uses it only when the device language is
        // "zh", otherwise getRoleNameEn. Any other type uses getRoleNameEn.
        switch (language) {
            case 1:
            case 2:
                role_name = item.getRoleName();
                break;
            case 0:
                String deviceLanguage = Locale.getDefault().getLanguage();
                if ("zh".equals(deviceLanguage)) {
                    role_name = item.getRoleName();
                } else {
                    role_name = item.getRoleNameEn();
                }
                break;
            default:
                role_name = item.getRoleNameEn();
                break;
        }
        // An empty role name hides the label instead of showing a blank one.
        if (!TextUtils.isEmpty(role_name)) {
            helper.setVisible(R.id.tv_role_name, true);
            helper.setText(R.id.tv_role_name, role_name);
        } else {
            helper.setVisible(R.id.tv_role_name, false);
        }
    }
}
