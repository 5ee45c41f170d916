/*
 * Builds the row for a video message, with a thumbnail image, a mask over it and a duration label,
 * and registers a MessageVideoHandler once per source and edit mode. loadThumbnail passes the
 * image, mask and size to the base holder's setImageMessage, using the inherited maxWidth when no
 * size is given. bindExtraArea makes the thumbnail the target of the click and long-click
 * bindings.
 */
package web.app.lib.chat.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.base.view.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import web.app.lib.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageVideoHandler;

public class MessageVideoHolder extends BaseMessageHolder {
    public TextView durationText;
    public RoundedImageView videoImage;
    public View videoMask;

    public MessageVideoHolder(View itemView, boolean isGroupMode, int messageSource, boolean isEditable) {
        super(itemView, isGroupMode);
        this.isEditable = isEditable;

        timeTextView = (TextView) this.itemView.findViewById(R.id.item_message_video_time_tv);
        secondaryTimeView = (TextView) this.itemView.findViewById(R.id.tv_time);
        extraTextView = (TextView) this.itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleTextView = (TextView) this.itemView.findViewById(R.id.item_message_text_role);
        nameTextView = (TextView) this.itemView.findViewById(R.id.tv_role_name);
        videoImage = (RoundedImageView) this.itemView.findViewById(R.id.item_message_video_iv);
        videoMask = this.itemView.findViewById(R.id.item_message_video_iv_mask);
        avatarView = (CircleImageView) this.itemView.findViewById(R.id.item_message_video_avatar);
        durationText = (TextView) this.itemView.findViewById(R.id.item_message_video_duration_tv);
        statusImageView = (ImageView) this.itemView.findViewById(R.id.item_message_text_status_iv);

        // A handler is created only when containsHandler reports none, so many rows share the
        // first registration.
        if (!MessageHandlerUtils.containsHandler(messageSource, isEditable)) {
            MessageHandlerUtils.putHandler(messageSource, new MessageVideoHandler(messageSource), isEditable);
        }
    }

    /**
     * Unlike the text holder's setters, there is no null check here, so the layout must contain
     * the duration view.
     */
    public void setDuration(String duration) {
        durationText.setText(duration);
    }

    /**
     * Each dimension falls back to maxWidth on its own when it is zero or negative. For example, a
     * width of 0 and a height of 300 pass maxWidth and 300, while a height of 0 makes the height
     * maxWidth as well, not maxHeight.
     */
    public void loadThumbnail(String url, float screenWidth, float screenHeight, boolean hasTrans) {
        setImageMessage(url, videoImage, videoMask, screenWidth > 0 ? screenWidth : maxWidth,
                screenHeight > 0 ? screenHeight : maxWidth,
                hasTrans);
    }

    @Override
    public void bindExtraArea(int messageSource) {
        super.bindExtraArea(messageSource);
        bindContentLongClick(videoImage, messageSource);
        bindContentClick(videoImage, messageSource);
    }
}
