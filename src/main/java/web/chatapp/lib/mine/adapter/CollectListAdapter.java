/*
 * Displays collected items in a swipeable list and picks each row's layout by item type: text for
 * 0 and 10, image for 1, video for 2, file for 5 and a generic row for -1. convert fills the views
 * for that type, then connects the row body, the remove button and the long press to the listeners
 * the host sets. getMediaSize gives the thumbnail size used by the image and video rows.
 */
package web.chatapp.lib.mine.adapter;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.owen.im.internal.connect.db.model.MsgBean;

import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.utils.MessageFileIcons;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;
import web.app.lib.mine.R;
import web.x5qxfe1x.libbau90ep.mine.bean.CollectListModel;

public class CollectListAdapter extends BaseMultiItemQuickAdapter<CollectListModel, BaseViewHolder> {
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    /**
     * Passed inverted to each row's swipe layout, as in the bind below.
     */
    public boolean swipeEnabled;

    public CollectListAdapter(boolean swipeEnabled) {
        // The parent starts with no items; item layouts are registered per type right after.
        super(null);
        addItemType(0, R.layout.item_ac_collect_list_text);
        addItemType(10, R.layout.item_ac_collect_list_text);
        addItemType(1, R.layout.item_ac_collect_list_image);
        addItemType(2, R.layout.item_ac_collect_list_video);
        addItemType(5, R.layout.item_ac_collect_list_file);
        addItemType(-1, R.layout.item_ac_collect_list);
        this.swipeEnabled = swipeEnabled;
    }

    //计算缩略图具体尺寸
    public final float[] getMediaSize(MsgBean msgBean, String url1, String url2) {
        float thumbWidthF = 200;
        float thumbHeightF = 200;
        if (msgBean != null) {
            if (msgBean.getImageMsgContent() != null) {
                thumbWidthF = msgBean.getImageMsgContent().getWidth();
                thumbHeightF = msgBean.getImageMsgContent().getHeight();
            } else if (msgBean.getVideoMsgContent() != null) {
                thumbWidthF = msgBean.getVideoMsgContent().getWidth();
                thumbHeightF = msgBean.getVideoMsgContent().getHeight();
            }
        }
        thumbWidthF = thumbWidthF <= 0 ? 200 : thumbWidthF;
        thumbHeightF = thumbHeightF <= 0 ? 200 : thumbHeightF;
        //如果地址为空,返回默认大小
        if (TextUtils.isEmpty(url1) && TextUtils.isEmpty(url2)) {
            thumbHeightF = 200;
            thumbWidthF = 200;
        }
        return new float[]{thumbWidthF, thumbHeightF};
    }

    @Override
    public void convert(BaseViewHolder helper, CollectListModel item) {
        // Rows with no model or no inner item are left unbound and keep whatever the recycled view
        // showed.
        if (item == null || item.getItem() == null) {
            return;
        }
        helper.setText(R.id.tv_name, item.getItem().getNickNameOrRemark());
        helper.setText(R.id.tv_date, item.getItem().getCreateTime());
        switch (item.getItemType()) {
            case 0:
            case 10:
                // A new filter array replaces any earlier one on every bind.
                helper.<TextView>getView(R.id.tv_text_content).setFilters(new InputFilter[]{new EmojiInputFilter(getContext(), 22)});
                helper.setText(R.id.tv_text_content, item.getTitle());
                break;
            case 1:
                // The size comes from the message's stored dimensions and falls back to 200 by 200
                // when both passed strings are empty.
                float[] imageSize = getMediaSize(item.getMessage(), item.getCreateTime(), item.getContent());
                MessageExtUtils.loadImageFixedSmall(helper.getView(R.id.iv), null, item.getCreateTime(), imageSize[0], imageSize[1], false);
                break;
            case 2:
                float[] videoSize = getMediaSize(item.getMessage(), item.getUrl(), item.getImageUrl());
                MessageExtUtils.loadImageFixedSmall(helper.getView(R.id.iv), null, item.getUrl(), videoSize[0], videoSize[1], false);
                break;
            case 5:
                helper.setText(R.id.tv_file_name, item.getSender());
                String extra = item.getExtra();
                if (TextUtils.isEmpty(extra)) {
                    extra = "";
                } else {
                    // The extra text is uppercased and joined with a byte-size string, so an extra
                    // of "pdf" and a getTimestamp of 1536 give "PDF 1.50KB".
                    extra = extra.toUpperCase();
                }
                helper.setText(R.id.tv_file_info, extra + " " + ConvertUtils.byte2FitMemorySize(item.getTimestamp(), 2));
                helper.setText(R.id.tv_file_extension, MessageFileIcons.getFileLabel(item.getFileName()));
                helper.setBackgroundResource(R.id.iv_thumb_file, MessageFileIcons.getFileIcon(item.getFileName()));
                break;
            default:
                helper.setText(R.id.tv_text_content, item.getItem().getBody());
                break;
        }
        final SwipeMenuLayout swipeLayout = helper.findView(R.id.swipe_layout);
        // findView returns null when the row layout has no such view, and swipe setup is then
        // skipped.
        if (swipeLayout != null) {
            swipeLayout.setLeftSwipe(!swipeEnabled);
        }
        helper.getView(R.id.area_content).setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onContentClick(item);
            }
        });
        helper.getView(R.id.bt_remove).setOnClickListener(view -> {
            if (onItemClickListener != null) {
                // getItemPosition is read at click time, so the index matches the list after
                // earlier removals.
                onItemClickListener.onRemoveClick(swipeLayout, item, getItemPosition(item));
            }
        });
        helper.getView(R.id.area_content).setOnLongClickListener(v -> {
            // Only text rows report long presses, and they pass their text view; other types
            // ignore the press.
            int itemViewType = item.getItemType();
            switch (itemViewType) {
                case 0:
                case 10:
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onLongClick(helper.getView(R.id.tv_text_content), item, getItemPosition(item));
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes the long press for every type, so a normal click does not
            // also fire.
            return true;
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onContentClick(CollectListModel collectListModel);

        void onRemoveClick(SwipeMenuLayout swipeMenuLayout, CollectListModel collectListModel, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(View view, CollectListModel collectListModel, int position);
    }
}
