/*
 * Maps chat message types to row layouts and view holders for a message list. getItemLayout picks
 * a layout from the message type and whether the current user sent the message. createViewHolder
 * splits a combined view type into those two values, inflates the layout and wraps it in the
 * matching holder. createFromViewHolder always uses the received-side layouts and passes true as
 * the holders' last argument, where createViewHolder passes false. getItemLayout and
 * createViewHolder list the same types, so a new type must be added to both, or it falls through
 * to the not-supported layout and holder.
 */
package web.app.lib.chat.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrovio.jimsdk.jetim.utils.ViewTypeConvert;

import web.app.lib.chat.R;
import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageCallHolder;
import web.app.lib.chat.viewholder.MessageCardHolder;
import web.app.lib.chat.viewholder.MessageFileHolder;
import web.app.lib.chat.viewholder.MessageForwardHolder;
import web.app.lib.chat.viewholder.MessageGameStickersHolder;
import web.app.lib.chat.viewholder.MessageGroupNoticeHolder;
import web.app.lib.chat.viewholder.MessageImageHolder;
import web.app.lib.chat.viewholder.MessageNotSupportHolder;
import web.app.lib.chat.viewholder.MessageQuoteHolder;
import web.app.lib.chat.viewholder.MessageStickersHolder;
import web.app.lib.chat.viewholder.MessageSystemHolder;
import web.app.lib.chat.viewholder.MessageTextHolder;
import web.app.lib.chat.viewholder.MessageVideoHolder;
import web.app.lib.chat.viewholder.MessageVoiceHolder;

public class MessageTypeExtUtils {
    /**
     * Types 0 and 10 share the text layouts, and 8 and 100 always use the one system layout
     * whatever the direction. Any unlisted type gets the not-supported layout. Example: type 5
     * sent by me returns item_message_file_to, and received returns item_message_file_from.
     */
    public static int getItemLayout(int messageType, boolean sendByMe) {
        switch (messageType) {
            case 0:
            case 10:
                return sendByMe ? R.layout.item_message_text_to : R.layout.item_message_text_from;
            case 1:
                return sendByMe ? R.layout.item_message_image_to : R.layout.item_message_image_from;
            case 2:
                return sendByMe ? R.layout.item_message_video_to : R.layout.item_message_video_from;
            case 4:
                return sendByMe ? R.layout.item_message_voice_to : R.layout.item_message_voice_from;
            case 5:
                return sendByMe ? R.layout.item_message_file_to : R.layout.item_message_file_from;
            case 6:
                return sendByMe ? R.layout.item_message_card_to : R.layout.item_message_card_from;
            case 21:
                return sendByMe ? R.layout.item_message_game_to : R.layout.item_message_game_from;
            case 12:
                return sendByMe ? R.layout.item_message_stickers_image_to : R.layout.item_message_stickers_image_from;
            case 500:
                return sendByMe ? R.layout.item_message_quote_to : R.layout.item_message_quote_from;
            case 20:
                return sendByMe ? R.layout.item_message_call_to : R.layout.item_message_call_from;
            case 8:
            case 100:
                return R.layout.item_message_system_from;
            case 16:
                return sendByMe ? R.layout.item_message_group_notice_to : R.layout.item_message_group_notice_from;
            case 18:
                return sendByMe ? R.layout.item_message_forward_to : R.layout.item_message_forward_from;
            default:
                return R.layout.item_message_not_support;
        }
    }

    public static BaseMessageHolder createViewHolder(ViewGroup parent, int viewType) {
        // ViewTypeConvert packs direction and message type into one view type, and direction 1
        // marks the current user's own messages.
        boolean sendByMe = ViewTypeConvert.getDirection(viewType) == 1;
        int messageType = ViewTypeConvert.getMessageType(viewType);
        int itemLayout = MessageTypeExtUtils.getItemLayout(messageType, sendByMe);
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        BaseMessageHolder messageHolder;
        switch (messageType) {
            case 0:
            case 10:
                messageHolder = new MessageTextHolder(view, sendByMe, messageType, false);
                break;
            case 1:
                messageHolder = new MessageImageHolder(view, sendByMe, messageType, false);
                break;
            case 2:
                messageHolder = new MessageVideoHolder(view, sendByMe, messageType, false);
                break;
            case 4:
                messageHolder = new MessageVoiceHolder(view, sendByMe, messageType, false);
                break;
            case 5:
                messageHolder = new MessageFileHolder(view, sendByMe, messageType, false);
                break;
            case 6:
                messageHolder = new MessageCardHolder(view, sendByMe, messageType, false);
                break;
            case 21:
                messageHolder = new MessageGameStickersHolder(view, sendByMe, messageType, false);
                break;
            case 12:
                messageHolder = new MessageStickersHolder(view, sendByMe, messageType, false);
                break;
            case 500:
                messageHolder = new MessageQuoteHolder(view, sendByMe, messageType, false);
                break;
            case 20:
                messageHolder = new MessageCallHolder(view, sendByMe, messageType, false);
                break;
            case 8:
            case 100:
                // System holders always get false for the direction, which matches the one-sided
                // layout that getItemLayout returns for types 8 and 100.
                messageHolder = new MessageSystemHolder(view, false, messageType, false);
                break;
            case 16:
                messageHolder = new MessageGroupNoticeHolder(view, sendByMe, messageType, false);
                break;
            case 18:
                messageHolder = new MessageForwardHolder(view, sendByMe, messageType, false);
                break;
            default:
                // The not-supported holder takes no type argument and wraps the
                // item_message_not_support layout from the default branch of getItemLayout.
                messageHolder = new MessageNotSupportHolder(view, false, false);
                break;
        }
        return messageHolder;
    }

    // 创建只使用 from 布局的消息视图
    public static BaseMessageHolder createFromViewHolder(ViewGroup parent, int messageType, boolean fromSelf) {
        View view = null;
        BaseMessageHolder messageHolder;
        // Every branch passes false as the direction, so each holder is laid out like a received
        // message. Type 18 splits on fromSelf: true uses the text layout and text holder, false
        // the forward layout and holder. Unlisted types, including 0, 10, 8, 16, 20 and 100, fall
        // back to the text layout and holder, not to the not-supported pair that createViewHolder
        // uses.
        switch (messageType) {
            case 18:
                if (fromSelf) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_text_from, parent, false);
                    messageHolder = new MessageTextHolder(view, false, messageType, true);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_forward_from, parent, false);
                    messageHolder = new MessageForwardHolder(view, false, messageType, true);
                }
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_image_from, parent, false);
                messageHolder = new MessageImageHolder(view, false, messageType, true);
                break;

            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_video_from, parent, false);
                messageHolder = new MessageVideoHolder(view, false, messageType, true);
                break;

            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_voice_from, parent, false);
                messageHolder = new MessageVoiceHolder(view, false, messageType, true);
                break;

            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_file_from, parent, false);
                messageHolder = new MessageFileHolder(view, false, messageType, true);
                break;

            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_card_from, parent, false);
                messageHolder = new MessageCardHolder(view, false, messageType, true);
                break;

            case 21:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_game_from, parent, false);
                messageHolder = new MessageGameStickersHolder(view, false, messageType, true);
                break;

            case 12:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_stickers_image_from, parent, false);
                messageHolder = new MessageStickersHolder(view, false, messageType, true);
                break;

            case 500:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_quote_from, parent, false);
                messageHolder = new MessageQuoteHolder(view, false, messageType, true);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_text_from, parent, false);
                messageHolder = new MessageTextHolder(view, false, messageType, true);
                break;
        }
        return messageHolder;
    }
}
