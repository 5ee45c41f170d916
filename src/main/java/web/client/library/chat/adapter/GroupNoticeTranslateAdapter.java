/*
 * Binds translation entries for a group notice. Each row shows the entry's content as title, its
 * tag once the entry is visible, and otherwise a translating placeholder. Edit and content areas
 * report child clicks.
 */
package web.client.library.chat.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import web.x5qxfe1x.libbau90ep.chat.R;

public class GroupNoticeTranslateAdapter extends BaseQuickAdapter<TranslateModifyRvNoticeAdapter.ModifyVO, BaseViewHolder> {

    public GroupNoticeTranslateAdapter() {
        super(R.layout.item_group_notice_translate);
        addChildClickViewIds(R.id.ll_edit,R.id.ll_content);
    }

    @Override
    public void convert(BaseViewHolder holder, TranslateModifyRvNoticeAdapter.ModifyVO item) {
        TextView tvContent = holder.getView(R.id.tv_content);
        holder.setText(R.id.tv_title, item.getContent());
        holder.setText(R.id.tv_content, item.isVisible() ? item.getTag() : getContext().getString(R.string.group_notice_translateing));
        holder.setVisible(R.id.img_edit, item.isVisible());
        // A position above 0 colors the text with colorPrimary and, unless it equals 40422, shows
        // the refresh icon; zero or negative positions use color_666666_cccccc and hide the icon.
        holder.setTextColorRes(R.id.tv_content, item.getPosition() > 0 ? (R.color.colorPrimary) : R.color.color_666666_cccccc);
        if (item.getPosition() > 0 && item.getPosition() != 40422) {
            holder.setGone(R.id.img_refresh, false);
        } else {
            holder.setGone(R.id.img_refresh, true);
        }
    }
}
