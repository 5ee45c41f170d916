/*
 * Shows each pinned MsgTopBean as one text row in a BaseQuickAdapter, using the item layout given
 * to the constructor.
 */
package web.client.library.chat.adapter;

import android.text.InputFilter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.api.GroupMsgTopListApi;
import web.app.lib.chat.utils.MessageExtUtils;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;

/**
 * 悬浮置顶消息适配器。
 *
 * 继承关系：
 * * ChatSuspensionMsgTopAdapter extends BaseQuickAdapter<MsgTopBean, BaseViewHolder>
 *
 * 用途：
 * 以悬浮条形式展示置顶消息内容。
 */
public class ChatSuspensionMsgTopAdapter extends BaseQuickAdapter<GroupMsgTopListApi.MsgTopBean, BaseViewHolder> {

    /**
     * 构造悬浮置顶消息适配器。
     *
     * @param itemLayoutId 悬浮条布局资源 ID
     */
    public ChatSuspensionMsgTopAdapter(int itemLayoutId) {
        super(itemLayoutId);
    }

    /**
     * 绑定置顶消息文本到悬浮条。
     *
     * 设置 Emoji 输入过滤器，然后将置顶消息内容显示在悬浮条上。
     *
     * @param baseViewHolder BaseQuickAdapter ViewHolder
     * @param msgTopBean     置顶消息 Bean（含 MessageModel）
     */
    @Override
    public void convert(BaseViewHolder baseViewHolder, GroupMsgTopListApi.MsgTopBean msgTopBean) {
        TextView textView = (TextView) baseViewHolder.getView(R.id.tv_suspension_msg_top_content);
        // Filters are replaced on every bind by a single EmojiInputFilter built with 22.0f, so any
        // other filter on this TextView is dropped.
        textView.setFilters(new InputFilter[]{new EmojiInputFilter(getContext(), 22.0f)});
        // The text is built with false as the flag and no URL click listener.
        baseViewHolder.setText(R.id.tv_suspension_msg_top_content, MessageExtUtils.buildTextWithLinks(msgTopBean.getMessageModel(), null, false));
    }
}
