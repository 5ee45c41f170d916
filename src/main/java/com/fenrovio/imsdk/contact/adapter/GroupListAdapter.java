/*
 * Binds group list entities to rows that show the group name and avatar, using the default group
 * avatar both while loading and when loading fails. Every row uses the same single view type.
 */
package com.fenrovio.imsdk.contact.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.imsdk.contact.R;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 群聊联系人列表adapter
 */
public class GroupListAdapter extends BaseQuickAdapter<GroupListEntity, BaseViewHolder> {
    /**
     * @param layoutResId 每一项Item的资源文件ID
     */
    public GroupListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder holder, GroupListEntity contactHead) {
        String groupName = contactHead.getGroupName();
        String groupAvatar = contactHead.getGroupAvatar();
        holder.setText(R.id.item_contact_group_name_tv, groupName);
        CircleImageView avatarImageView = holder.findView(R.id.item_contact_group_avatar);
        ImageLoader.getInstance()
                .load(groupAvatar)
                .placeholder(R.drawable.default_group_avatar)
                .error(R.drawable.default_group_avatar)
                .cacheable(true)
                .into(avatarImageView);
    }

    @Override
    public int getDefItemViewType(int position) {
        // A constant 0 makes every row use the layout passed to the constructor.
        return 0;
    }
}
