/*
 * Holds the views of a card message row: the shared row views inherited from BaseMessageHolder,
 * plus a long-click area, a card image and a card title. loadCardImage and setCardText fill them,
 * and bindExtraArea adds both a tap and a long press on the long-click area. The constructor puts
 * a MessageCardHandler for the imType and play flag when none is registered yet.
 */
package web.app.lib.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.jimsdk.imageloader.ImageLoader;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageCardHandler;

public class MessageCardHolder extends BaseMessageHolder {
    public View longClickArea;
    public ImageView cardImage;
    public TextView cardTitleText;

    public MessageCardHolder(View itemView, boolean isSelf, final int imType,
                             final boolean isPlayMsg) {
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
        cardTitleText = itemView.findViewById(R.id.tv_card);
        cardImage = itemView.findViewById(R.id.iv_card);
        // A handler is put only when containsHandler finds none for this imType and play flag, so
        // later holders do not replace it.
        if (!MessageHandlerUtils.containsHandler(imType, isPlayMsg)) {
            MessageHandlerUtils.putHandler(imType, new MessageCardHandler(imType), isPlayMsg);
        }
    }

    @Override
    public void setSelectable(boolean selected) {
        // Always passes false to the base, whatever argument is given.
        super.setSelectable(false);
    }

    public void loadCardImage(String url) {
        if (cardImage == null) return;
        // The old image is cleared first, so a recycled row does not show the previous card while
        // the new one loads. The new image is center-cropped and falls back to the default avatar
        // drawable while loading and on error.
        cardImage.setImageBitmap(null);
        ImageLoader.getInstance().load(url, false)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .centerCrop(true)
                .into(cardImage);
    }

    public void setCardText(String text) {
        if (cardTitleText != null) {
            cardTitleText.setText(text);
        }
    }


    @Override
    public void bindExtraArea(final int position) {
        super.bindExtraArea(position);
        bindContentLongClick(longClickArea, position);
        bindContentClick(longClickArea, position);
    }

}
