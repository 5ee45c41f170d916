/*
 * Builds the row for a voice message, with a voice icon, a length label, an unread marker, a
 * playing view and a click area. The constructor registers a MessageVoiceHandler once per source
 * and edit mode. setPlaying swaps the icon between a static frame and a frame animation, and
 * isGroupMode picks the right-facing or left-facing drawables. The animation started by
 * startFrameAnimation is kept in frameAnimation so that stopFrameAnimation can stop that same
 * drawable later.
 */
package web.app.lib.chat.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ResourceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import web.app.lib.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageVoiceHandler;
import web.app.lib.chat.view.audio.AudioPlayingView;

public class MessageVoiceHolder extends BaseMessageHolder {
    public ImageView voiceIcon;
    public TextView lengthText;
    public View unreadIcon;
    public AudioPlayingView playingView;
    public View clickArea;
    public MessageVoiceHolder(View itemView, boolean isGroupMode, int messageSource, boolean isEditable) {
        super(itemView, isGroupMode);
        this.isEditable = isEditable;
        timeTextView = (TextView) this.itemView.findViewById(R.id.item_message_text_time_tv);
        secondaryTimeView = (TextView) this.itemView.findViewById(R.id.tv_time);
        extraTextView = (TextView) this.itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleTextView = (TextView) this.itemView.findViewById(R.id.item_message_text_role);
        nameTextView = (TextView) this.itemView.findViewById(R.id.tv_role_name);
        avatarView = (CircleImageView) this.itemView.findViewById(R.id.item_message_text_avatar);
        statusImageView = (ImageView) this.itemView.findViewById(R.id.item_message_text_status_iv);
        clickArea = this.itemView.findViewById(R.id.area_long_click);
        voiceIcon = (ImageView) this.itemView.findViewById(R.id.item_image_icon);
        playingView = (AudioPlayingView) this.itemView.findViewById(R.id.item_message_voice);
        lengthText = (TextView) this.itemView.findViewById(R.id.item_audio_length);
        unreadIcon = this.itemView.findViewById(R.id.item_unread_icon);

        // The handler is registered only on the first holder for this source and edit mode.
        if (!MessageHandlerUtils.containsHandler(messageSource, isEditable)) {
            MessageHandlerUtils.putHandler(messageSource, new MessageVoiceHandler(messageSource), isEditable);
        }
    }

    /**
     * The length gets a double-quote mark appended, so 15 is shown as 15".
     */
    public void setLengthText(int length) {
        if (lengthText != null) {
            lengthText.setText(length + "\"");
        }
    }

    /**
     * Both branches first set the same static frame, right_0 in group mode or left_3 otherwise.
     * When playing, startFrameAnimation then replaces that frame with the animated drawable; when
     * stopping, the static frame stays and the running animation is stopped.
     */
    public void setPlaying(boolean playing) {
        if (playing) {
            if (voiceIcon != null) {
                if (isGroupMode) {
                    voiceIcon.setImageResource(R.drawable.ic_voice_frame_right_0);
                } else {
                    voiceIcon.setImageResource(R.drawable.ic_voice_frame_left_3);
                }
            }
            startFrameAnimation();
        } else {
            if (voiceIcon != null) {
                if (isGroupMode) {
                    voiceIcon.setImageResource(R.drawable.ic_voice_frame_right_0);
                } else {
                    voiceIcon.setImageResource(R.drawable.ic_voice_frame_left_3);
                }
            }
            stopFrameAnimation();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the marker's space in the layout, so the row does not shift
     * when the marker is hidden.
     */
    public void setUnreadVisible(boolean visible) {
        if (unreadIcon != null) {
            unreadIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    //声音播放动画
    public AnimationDrawable frameAnimation;
    /**
     * A new AnimationDrawable is fetched on every call and replaces the stored one, so only the
     * latest animation can be stopped by stopFrameAnimation. voiceIcon is not null-checked here,
     * unlike in setPlaying.
     */
    public final void startFrameAnimation() {
        if (isGroupMode) {
            frameAnimation = (AnimationDrawable) ResourceUtils.getDrawable(R.drawable.anime_voice_frame_right);
        } else {
            frameAnimation = (AnimationDrawable) ResourceUtils.getDrawable(R.drawable.anime_voice_frame_left);
        }
        voiceIcon.setImageDrawable(frameAnimation);
        if (frameAnimation != null) {
            frameAnimation.start();
        }
    }

    /**
     * This stops only the stored animation and does not reset the icon image, so callers that want
     * the static frame use setPlaying(false).
     */
    public final void stopFrameAnimation() {
        if (frameAnimation != null)
            frameAnimation.stop();
    }

    @Override
    public void bindExtraArea(int messageSource) {
        super.bindExtraArea(messageSource);
        // One area takes both click and long-click, so tapping the voice message and long-pressing
        // it use the same view.
        bindContentClick(clickArea, messageSource);
        bindContentLongClick(clickArea, messageSource);
    }
}
