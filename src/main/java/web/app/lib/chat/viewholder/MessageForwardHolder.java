/*
 * Holds the views of a forwarded message row: the shared row views inherited from
 * BaseMessageHolder, plus a title and up to four preview lines, each with a 22.0F emoji filter.
 * setTitle fills the title and setForwardContents shows one preview line per list item.
 * bindExtraArea adds a tap and a long press on the long-click area. The constructor puts a
 * MessageForwardHandler for the imType and play flag when none is registered yet.
 */
package web.app.lib.chat.viewholder;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageForwardHandler;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;

public class MessageForwardHolder extends BaseMessageHolder {
    public View longClickArea;
    public TextView titleText;
    public TextView content1Text;
    public TextView content2Text;
    public TextView content3Text;
    public TextView content4Text;

    public MessageForwardHolder(View itemView, boolean isSelf, final int imType, final boolean isPlayMsg) {
        super(itemView, isSelf);
        this.isEditable = isPlayMsg;
        timeTextView = itemView.findViewById(R.id.item_message_text_time_tv);
        secondaryTimeView = itemView.findViewById(R.id.tv_time);
        extraTextView = itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleTextView = itemView.findViewById(R.id.item_message_text_role);
        nameTextView = itemView.findViewById(R.id.tv_role_name);
        statusImageView = itemView.findViewById(R.id.item_message_text_status_iv);
        longClickArea = itemView.findViewById(R.id.area_long_click);
        avatarView = itemView.findViewById(R.id.item_message_text_avatar);
        titleText = itemView.findViewById(R.id.tv_forward_title);
        content1Text = itemView.findViewById(R.id.tv_forward_content_1);
        content2Text = itemView.findViewById(R.id.tv_forward_content_2);
        content3Text = itemView.findViewById(R.id.tv_forward_content_3);
        content4Text = itemView.findViewById(R.id.tv_forward_content_4);
        content1Text.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22.0F)});
        content2Text.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22.0F)});
        content3Text.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22.0F)});
        content4Text.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22.0F)});

        // A handler is put only when containsHandler finds none for this imType and play flag.
        if (!MessageHandlerUtils.containsHandler(imType, isPlayMsg)) {
            MessageHandlerUtils.putHandler(imType, new MessageForwardHandler(imType), isPlayMsg);
        }
    }

    @Override
    public void setSelectable(boolean selected) {
        // Always passes false to the base, whatever argument is given.
        super.setSelectable(false);
    }

    /**
     * Each line is shown only when the list holds an item at its index, and its text is then set
     * from that item cast to CharSequence. A list of two shows lines one and two with items 0 and
     * 1 and hides lines three and four; any item past the fourth is ignored.
     */
    public void setForwardContents(List contents) {
        content1Text.setVisibility(contents != null && contents.size() > 0 ? View.VISIBLE : View.GONE);
        content2Text.setVisibility(contents != null && contents.size() > 1 ? View.VISIBLE : View.GONE);
        content3Text.setVisibility(contents != null && contents.size() > 2 ? View.VISIBLE : View.GONE);
        content4Text.setVisibility(contents != null && contents.size() > 3 ? View.VISIBLE : View.GONE);
        // Reading back the visibility just set keeps get from being called on a null or short
        // list, because a line is visible only when its index exists.
        if (content1Text.getVisibility() == View.VISIBLE) {
            content1Text.setText((CharSequence) contents.get(0));
        }
        if (content2Text.getVisibility() == View.VISIBLE) {
            content2Text.setText((CharSequence) contents.get(1));
        }
        if (content3Text.getVisibility() == View.VISIBLE) {
            content3Text.setText((CharSequence) contents.get(2));
        }
        if (content4Text.getVisibility() == View.VISIBLE) {
            content4Text.setText((CharSequence) contents.get(3));
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void bindExtraArea(final int position) {
        super.bindExtraArea(position);
        bindContentLongClick(longClickArea, position);
        bindContentClick(longClickArea, position);
    }

}
