/*
 * Shows an image message. The constructor wires the shared row views plus the picture view and
 * registers a MessageImageHandler once per message type and editable flag. loadImage sizes the
 * picture through setImageMessageScaled, and bindExtraArea makes the picture itself respond to
 * taps and long presses.
 */
package web.app.lib.chat.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageImageHandler;

/**
 * 图片消息
 */
public class MessageImageHolder extends BaseMessageHolder {

    public ImageView imageView;

    public MessageImageHolder(View view, boolean isSender, int messageType, boolean isEditable) {
        super(view, isSender);
        this.isEditable = isEditable;
        timeTextView = view.findViewById(R.id.item_message_image_time_tv);
        secondaryTimeView = view.findViewById(R.id.tv_time);
        extraTextView = view.findViewById(R.id.item_message_text_nickname_tv);
        roleTextView = view.findViewById(R.id.item_message_text_role);
        nameTextView = view.findViewById(R.id.tv_role_name);

        imageView = view.findViewById(R.id.item_message_image_iv);
        avatarView = view.findViewById(R.id.item_message_image_avatar);
        statusImageView = view.findViewById(R.id.item_message_text_status_iv);

        if (!MessageHandlerUtils.containsHandler(messageType, isEditable)) {
            MessageHandlerUtils.putHandler(messageType, new MessageImageHandler(messageType), isEditable);
        }
    }

    /**
     * A non-positive width or height is replaced by maxWidth for that side, e.g. width 0 and
     * height 300 are passed as maxWidth by 300; if both are unknown, a maxWidth square is used.
     * Corners use the dp_8 dimension converted to pixels.
     */
    public void loadImage(String url, float width, float height, boolean isSendMessage) {
        setImageMessageScaled(url,
                imageView,
                null,
                width > 0 ? width : maxWidth,
                height > 0 ? height : maxWidth,
                isSendMessage,
                Utils.getApp().getResources().getDimension(R.dimen.dp_8));
    }

    @Override
    public void bindExtraArea(int messageType) {
        super.bindExtraArea(messageType);
        bindContentLongClick(imageView, messageType);
        bindContentClick(imageView, messageType);
    }

}
