/*
 * Binds ChatLinkVO entries into the link-manager popup list, using the same type codes as
 * ChatLinkRvAdapter. Types 1 and 2 are fixed system entries, and any other type is a user link
 * titled by its tag name.
 */
package web.client.library.chat.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;

public class ChatLinksSettingPopRvAdapter extends BaseQuickAdapter<ChatLinkRvAdapter.ChatLinkVO, BaseViewHolder> {

    public ChatLinksSettingPopRvAdapter(List<ChatLinkRvAdapter.ChatLinkVO> list) {
        super(R.layout.item_pop_chat_link_manager_rv, list);
    }

    @Override
    public void convert(BaseViewHolder holder, ChatLinkRvAdapter.ChatLinkVO vo) {

        String title;
        boolean system = true;

        // type 1: text message, type 2: group notice, otherwise: link
        switch (vo.getType()) {
            case 1:
                title = StringUtils.getString(R.string.chat_history_text_message);
                break;
            case 2:
                title = StringUtils.getString(R.string.chat_group_notice);
                break;
            default:
                system = false;
                // An entry with no link, or a link without a tag name, gets an empty title.
                title = vo.getLink() != null ? vo.getLink().getTagName() != null ? vo.getLink().getTagName() : "" : "";
                break;
        }

        holder.setText(R.id.tv_name, title);
        // System entries show the disabled delete icon and keep their edit button hidden. Links
        // get the active icon and a visible edit button. The sort button is hidden for every row.
        holder.setBackgroundResource(R.id.iv_delete, system ? R.drawable.icon_chat_link_delete_disabled : R.drawable.icon_chat_link_delete);
        holder.setGone(R.id.bt_sort,true);
        holder.setGone(R.id.bt_edit,system);
    }
}
