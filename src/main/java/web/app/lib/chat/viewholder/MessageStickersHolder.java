/*
 * Builds the chat list row for a sticker message by finding the shared header views and the
 * sticker image in the item layout. The constructor also registers a MessageStickersHandler for
 * the message source and edit mode when MessageHandlerUtils holds none yet. bindExtraArea then
 * wires the sticker image into the base holder's click and long-click bindings, and loadImage
 * draws the sticker into it.
 */
package web.app.lib.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.base.view.roundedimageview.RoundedImageView;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.imageloader.LoaderOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import web.app.lib.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageStickersHandler;

/**
 * Only the sticker image is added here; the time, name, role, avatar and status fields are
 * inherited and filled from this layout's ids.
 */
public class MessageStickersHolder extends BaseMessageHolder {
    
    public RoundedImageView stickerImage;

    public MessageStickersHolder(View itemView, boolean isGroupMode, int messageSource, boolean isEditable) {
        super(itemView, isGroupMode);
        this.isEditable = isEditable;
        timeTextView = (TextView) this.itemView.findViewById(R.id.item_message_image_time_tv);
        secondaryTimeView = (TextView) this.itemView.findViewById(R.id.tv_time);
        extraTextView = (TextView) this.itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleTextView = (TextView) this.itemView.findViewById(R.id.item_message_text_role);
        nameTextView = (TextView) this.itemView.findViewById(R.id.tv_role_name);
        stickerImage = (RoundedImageView) this.itemView.findViewById(R.id.item_message_image_iv);
        avatarView = (CircleImageView) this.itemView.findViewById(R.id.item_message_image_avatar);
        statusImageView = (ImageView) this.itemView.findViewById(R.id.item_message_text_status_iv);

        // The containsHandler check means only the first holder built for a source and edit-mode
        // pair creates a handler, so later rows do not replace it.
        if (!MessageHandlerUtils.containsHandler(messageSource, isEditable)) {
            MessageHandlerUtils.putHandler(messageSource, new MessageStickersHandler(messageSource), isEditable);
        }
    }

    @Override
    public void bindExtraArea(int messageSource) {
        super.bindExtraArea(messageSource);
        // The sticker image is the content area, so it gets both the long-click and the click
        // bindings.
        bindContentLongClick(stickerImage, messageSource);
        bindContentClick(stickerImage, messageSource);
    }

    public void loadImage(String url) {
        LoaderOptions options = ImageLoader.getInstance()
                .load(url, false);
        // The same drawable serves as placeholder and error image, so a slow load and a failed
        // load look the same.
        options.placeholder(R.drawable.error_image_icon)
                .error(R.drawable.error_image_icon)
                .into(stickerImage);
    }

}
