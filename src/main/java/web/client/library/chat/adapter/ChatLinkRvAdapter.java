/*
 * Renders chat quick-link chips. Each ChatLinkVO is a text-message entry (type 1), a group-notice
 * entry (type 2) or a link entry carrying a ChatLinkDTO. convert first picks the title, background
 * and a negative icon code from the type. A second switch then uses that code to set the text
 * colour and decide whether the image is shown.
 */
package web.client.library.chat.adapter;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import java.util.Objects;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.api.ChatLinkGetListApi;

public class ChatLinkRvAdapter extends BaseQuickAdapter<ChatLinkRvAdapter.ChatLinkVO, BaseViewHolder> {

    public ChatLinkRvAdapter(List<ChatLinkVO> list) {
        super(R.layout.item_chat_link_rv, list);
    }

    @Override
    public void convert(BaseViewHolder holder, ChatLinkVO vo) {
        ImageView iv = holder.getView(R.id.iv);

        // Clears any image left from a recycled row before this entry decides whether to show one.
        iv.setImageBitmap(null);

        String title;
        // Here icon is a marker code, not a resource id. -1 means a link with a remote icon, -2 a
        // text message and -3 a group notice.
        int drawable = R.drawable.selector_round_corner_6_white, icon = -1;

        // type 1: text message, type 2: group notice, otherwise: link
        switch (vo.getType()) {
            case 1:
                title = StringUtils.getString(R.string.chat_history_text_message);
                drawable = R.drawable.bg_chat_link_item_blue;
                icon = -2;
                break;
            case 2:
                title = StringUtils.getString(R.string.chat_group_notice);
                drawable = R.drawable.bg_chat_link_item_group_notice;
                icon = -3;
                break;
            default:
                // Falls back to an empty title when the entry has no link or the link has no tag
                // name.
                title = vo.getLink() != null ? vo.getLink().getTagName() != null ? vo.getLink().getTagName() : "" : "";
                icon = -1;
                break;
        }

        holder.setText(R.id.tv_name, title);
        // The neutral colour is the default; codes -2 and -3 override it below.
        holder.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.color_2E3033_C2C5CC));
        holder.setBackgroundResource(R.id.area, drawable);

        switch (icon) {
            case -3:
                holder.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.color_FF9327));
                iv.setVisibility(View.GONE);
                break;
            case -2:
                holder.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.colorPrimary));
                iv.setVisibility(View.GONE);
                break;
            case -1:
                iv.setVisibility(View.VISIBLE);
                // Loads the tag's icon with ic_pop_quick as placeholder and error image; an entry
                // without a link passes an empty URL.
                ImageLoader.getInstance().load(vo.getLink() != null ? vo.getLink().getTagIcon() : "").placeholder(R.drawable.ic_pop_quick).error(R.drawable.ic_pop_quick).into(iv);
                break;
            default:
                iv.setImageResource(icon);
                break;
        }
    }

    /**
     * Entry model shared by both link adapters. The int constructor makes system entries with no
     * link, and the DTO constructor always sets type 3.
     */
    public static class ChatLinkVO {

        public ChatLinkVO(int type) {
            this.type = type;
        }

        public ChatLinkVO(ChatLinkGetListApi.ChatLinkDTO link) {
            this.link = link;
            type = 3;
        }

        public ChatLinkGetListApi.ChatLinkDTO link;

        public int type;

        public ChatLinkGetListApi.ChatLinkDTO getLink() {
            return link;
        }

        public int getType() {
            return type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChatLinkVO chatLinkVO = (ChatLinkVO) o;
            if (type != chatLinkVO.type) return false;
            // Entries of equal type without links are equal, so two type 1 entries match.
            // Otherwise both links must exist and have equal tag ids.
            if (link == null && chatLinkVO.link == null) return true;
            if (link == null || chatLinkVO.link == null) return false;
            return Objects.equals(link.getTagId(), chatLinkVO.link.getTagId());
        }

        @Override
        public int hashCode() {
            // Hashes the type together with the whole link object.
            return Objects.hash(link, type);
        }

        @Override
        public String toString() {
            return "ChatLinkVO{" +
                    "link=" + link +
                    ", type=" + type +
                    '}';
        }
    }
}
