/*
 * Lists menu labels as plain strings, coloring the one equal to the clear-messages string with
 * color_FF4D4D and every other label with color_text_level1.
 */
package web.client.library.chat.adapter;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;

public class GroupAvatarMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public GroupAvatarMenuAdapter(List<String> data) {
        super(R.layout.item_group_avatar_menu, data);
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_text, item);
        // The match compares label text with the current localized string, so the caller must
        // build that label from the same resource.
        if (item.equals(getContext().getString(R.string.contact_clear_user_messages))) {
            holder.setTextColor(R.id.tv_text, ColorUtils.getColor(R.color.color_FF4D4D));
        } else {
            holder.setTextColor(R.id.tv_text, ColorUtils.getColor(R.color.color_text_level1));
        }
    }
}
