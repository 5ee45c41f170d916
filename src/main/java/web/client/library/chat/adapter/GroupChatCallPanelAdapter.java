/*
 * Shows each call member's avatar in a cell, loaded from the member's avatar value with
 * default_avatar as both placeholder and error image.
 */
package web.client.library.chat.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.owen.im.internal.model.message.call.CallMemberDTO;

import web.x5qxfe1x.libbau90ep.chat.R;

/**
 * 群通话成员头像适配器
 */
public class GroupChatCallPanelAdapter extends BaseQuickAdapter<CallMemberDTO, BaseViewHolder> {

    public GroupChatCallPanelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, CallMemberDTO item) {
        ((ImageView) helper.getView(R.id.item_message_text_avatar)).setImageBitmap(null);
        // The bitmap was cleared just above, so a recycled cell does not keep the previous
        // member's avatar while this load runs.
        ImageLoader.getInstance().load(item.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(helper.getView(R.id.item_message_text_avatar));
    }
}
