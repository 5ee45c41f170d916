/*
 * Binds group notices. Each row shows the translated notice text, the creator's nickname and the
 * creation time, and marks pinned notices. The swipe mode and layout direction given at
 * construction decide whether the swipe menu is enabled and which pinned-tag background is used.
 * Taps on the content, edit and delete views go to the child click listener.
 */
package web.client.library.chat.adapter;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.owen.im.internal.connect.db.model.GroupEntity;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.utils.TranslateLanguageHelper;

public class GroupNoticeAdapter extends BaseQuickAdapter<GroupEntity.GroupNoticeDTO, BaseViewHolder> {
    public int swipeMode;
    public boolean isRtl;

    public GroupNoticeAdapter(int layoutResId, int swipeMode, boolean isRtl) {
        super(layoutResId);
        this.swipeMode = swipeMode;
        this.isRtl = isRtl;
        addChildClickViewIds(R.id.item_group_notice_content, R.id.item_group_notice_edit_iv, R.id.item_group_notice_delete_iv);
    }

    @Override
    public void convert(BaseViewHolder holder, GroupEntity.GroupNoticeDTO item) {
        if (isRtl) {
            holder.setBackgroundResource(R.id.item_group_notice_top_tv, R.drawable.shape_group_notice_top_radius_14_rtl);
        } else {
            holder.setBackgroundResource(R.id.item_group_notice_top_tv, R.drawable.shape_group_notice_top_radius_14);
        }
        SwipeMenuLayout swipeLayout = holder.findView(R.id.sml);
        // findView returns null when the layout has no sml view, so swipe is only configured where
        // it exists; modes 1 and 2 enable it and any other mode disables it.
        if (swipeLayout != null) {
            swipeLayout.setSwipeEnable(swipeMode == 2 || swipeMode == 1);
        }
        holder.setText(R.id.item_group_notice_content_tv, TranslateLanguageHelper.getTranslatedNotice(item));
        holder.setText(R.id.item_group_notice_sender_tv, item.getNoticeCreateNickName());
        // createTime is taken as epoch milliseconds and printed with a year/month/day hour:minute
        // pattern.
        holder.setText(R.id.item_group_notice_time_tv, TimeUtils.millis2String(item.getCreateTime(), "yyyy/MM/dd HH:mm"));

        // topStatus 1 shows the pinned tag and hides item_group_notice_top_view; any other value
        // hides the tag and shows that view.
        if (item.getTopStatus() == 1) {
            holder.setVisible(R.id.item_group_notice_top_tv, true);
            holder.setGone(R.id.item_group_notice_top_view, true);
        } else {
            holder.setGone(R.id.item_group_notice_top_tv, true);
            holder.setVisible(R.id.item_group_notice_top_view, true);
        }
    }
}
