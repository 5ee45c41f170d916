/*
 * Shows blocked contacts as swipeable rows grouped under letter headers, each with an avatar, a
 * name and an optional role label. Role configs and the language setting are read once in the
 * constructor and reused on every bind. convert writes the resolved role names back onto each
 * entity before choosing one to show. Taps on the row body and on its remove button go to the
 * single OnItemClickListener the host sets.
 */
package web.chatapp.lib.mine.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.language.MultiLanguageUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import web.app.lib.mine.R;

public class BlacklistAdapter extends BaseQuickAdapter<ContactEntity, BaseViewHolder> {
    public OnItemClickListener onItemClickListener;
    /**
     * This is the same list object passed to the parent; convert uses it to find a row's position
     * and the row before it.
     */
    public List list;
    public int language;
    public boolean swipeEnabled;
    public HashMap roleConfigMap;

    public BlacklistAdapter(int layoutResId, List data, boolean swipeEnabled) {
        super(layoutResId, data);
        this.list = data;
        this.swipeEnabled = swipeEnabled;
        language = MultiLanguageUtil.getInstance().getLanguageType();
        // Read once here; convert looks up each contact's roleId in this map.
        roleConfigMap = OIM.getInstance().getRoleConfigManager().getRoleConfigs();
    }

    @Override
    public void convert(BaseViewHolder holder, final ContactEntity entity) {
        // The position comes from indexOf, so it is the first index that holds an equal entity.
        int position = list.indexOf(entity);
        // Stores both role names on the entity, or empty strings when the role is unknown, so the
        // language switch below can pick one of them.
        if (roleConfigMap.get(entity.getRoleId()) != null) {
            entity.setRoleName(((RoleConfigEntity) roleConfigMap.get(entity.getRoleId())).getRoleName());
            entity.setRoleNameEn(((RoleConfigEntity) roleConfigMap.get(entity.getRoleId())).getEnName());
        } else {
            entity.setRoleName("");
            entity.setRoleNameEn("");
        }
        // A header letter shows only at the start of a group: on the first row, or when this row's
        // word differs from the previous row's. For words "A", "A", "B", headers show on rows 0
        // and 2.
        if (position == 0) {
            holder.getView(R.id.tv_key).setVisibility(View.VISIBLE);
        } else {
            if (((ContactEntity) list.get(position)).getWord().equals(((ContactEntity) list.get(position - 1)).getWord())) {
                holder.getView(R.id.tv_key).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_key).setVisibility(View.VISIBLE);
            }
        }
        holder.setText(R.id.tv_key, entity.getWord());
        holder.setText(R.id.tv_blacklist_item_name, entity.getNickNameOrRemark());
        CircleImageView ivAvatar = holder.findView(R.id.blacklist_item_avatar);
        // Clearing the bitmap first stops a recycled row from showing the previous contact's
        // picture while the new one loads.
        ivAvatar.setImageBitmap(null);
        if (entity.isStatusDisabled()) {
            ivAvatar.setImageResource(R.drawable.ic_contact_disabled);
        } else {
            ImageLoader.getInstance().load(entity.getAvatar())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .circle(true)
                    .into(ivAvatar);
        }
        final SwipeMenuLayout swipeLayout = holder.findView(R.id.swipe_layout);
        // Left swipe is turned on when swipeEnabled is false and turned off when it is true.
        swipeLayout.setLeftSwipe(!swipeEnabled);
        holder.getView(R.id.area_content).setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onContentClick(entity);
            }
        });
        holder.getView(R.id.blacklist_remove_tv).setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // The position is looked up at click time rather than at bind, so it matches the
                // list after later changes.
                onItemClickListener.onRemoveClick(swipeLayout, getItemPosition(entity));
            }
        });

        String name = null;
        switch (language) {
            case 0: //跟随系统
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    name = entity.getRoleName();
                } else {
                    name = entity.getRoleNameEn();
                }
                break;
            case 1:
            case 2: //中文
                name = entity.getRoleName();
                break;
            default: //英文
                name = entity.getRoleNameEn();
                break;
        }
        // An empty name from either branch hides the role label.
        if (!TextUtils.isEmpty(name)) {
            holder.setVisible(R.id.tv_role_name, true);
            holder.setText(R.id.tv_role_name, name);
        } else {
            holder.setVisible(R.id.tv_role_name, false);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onContentClick(ContactEntity contactEntity);

        void onRemoveClick(SwipeMenuLayout swipeMenuLayout, int position);
    }
}
