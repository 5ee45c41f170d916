/*
 * Holds the views of a call message row: the shared row views inherited from BaseMessageHolder,
 * plus a long-click area, a single-line content text and a call icon. setCallInfo fills the icon
 * and the text, and bindExtraArea adds a long press on the long-click area after the base wiring.
 * The constructor also puts a MessageCallHandler for the given imType and play flag when none is
 * registered.
 */
package web.app.lib.chat.viewholder;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.jimsdk.jetim.model.MessageModel;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageCallHandler;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;

public class MessageCallHolder extends BaseMessageHolder {
    public View longClickArea;
    public TextView contentText;
    public View iconView;

    public MessageCallHolder(View itemView, boolean isSelf, int imType, boolean isPlayMsg) {
        super(itemView, isSelf);
        isEditable = isPlayMsg;
        timeTextView = itemView.findViewById(R.id.item_message_text_time_tv);
        secondaryTimeView = itemView.findViewById(R.id.tv_time);
        extraTextView = itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleTextView = itemView.findViewById(R.id.item_message_text_role);
        nameTextView = itemView.findViewById(R.id.tv_role_name);
        longClickArea = itemView.findViewById(R.id.area_long_click);
        contentText = itemView.findViewById(R.id.item_message_text_content_tv);
        avatarView = itemView.findViewById(R.id.item_message_text_avatar);
        iconView = itemView.findViewById(R.id.iv_icon);
        contentText.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22.0F)});
        contentText.setSingleLine(true);
        // containsHandler is checked first, so a handler is put only when none exists for this
        // imType and play flag.
        if (!MessageHandlerUtils.containsHandler(imType, isPlayMsg)) {
            MessageHandlerUtils.putHandler(imType, new MessageCallHandler(imType), isPlayMsg);
        }
    }

    @Override
    public void setSelectable(boolean selected) {
        // Whatever value is passed in, the base always receives false.
        super.setSelectable(false);
    }

    @Override
    public void bindMessage(MessageModel messageModel, boolean isSelf) {
    }

    public void setCallInfo(String time, boolean isVideo, boolean isSelf) {
        // The icon follows two flags. Video with isSelf picks video_to and video without it picks
        // video_from; audio likewise picks audio_to or audio_from. The time string is shown as
        // given.
        if (isVideo) {
            iconView.setBackgroundResource(isSelf ? R.drawable.ic_message_call_video_to : R.drawable.ic_message_call_video_from);
        } else {
            iconView.setBackgroundResource(isSelf ? R.drawable.ic_message_call_audio_to : R.drawable.ic_message_call_audio_from);
        }
        contentText.setText(time);
    }

    @Override
    public void bindExtraArea(final int position) {
        super.bindExtraArea(position);
        // Only a long press is added here; the long-click area gets no tap handler.
        bindContentLongClick(longClickArea, position);
    }
}
