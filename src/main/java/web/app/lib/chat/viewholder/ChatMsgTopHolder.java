/*
 * Holds and fills the views of one top message row in a RecyclerView: time, nickname, avatar,
 * content, translation, a long-click area and a positioning icon, all looked up once in the
 * constructor. The adapter fills them through the setters and calls bindEvents to wire taps, long
 * presses and the positioning icon to three callback fields. Callbacks are read when an event
 * fires, not when it is wired, so they may be set before or after bindEvents, and a null callback
 * makes that event do nothing.
 */
package web.app.lib.chat.viewholder;

import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.fenrovio.base.view.custom.LinkMovementCustomMethod;
import com.fenrovio.jimsdk.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.utils.TimeFormatUtil;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;

public class ChatMsgTopHolder extends RecyclerView.ViewHolder {
    public final TextView timeText;
    public final TextView nicknameText;
    public final CircleImageView avatar;
    public final TextView contentText;
    public final TextView translateText;
    public final View translationLayout;
    public final View longClickArea;
    public final ImageView positioningIcon;
    public OnLongClickCallback longClickCallback;
    public OnPositioningClickCallback positioningClickCallback;
    public OnMsgActionCallback msgActionCallback;

    public ChatMsgTopHolder(View itemView) {
        super(itemView);
        timeText = itemView.findViewById(R.id.tv_top_message_time);
        nicknameText = itemView.findViewById(R.id.item_top_message_text_nickname_tv);
        avatar = itemView.findViewById(R.id.item_top_message_text_avatar);
        contentText = itemView.findViewById(R.id.item_top_message_text_content_tv);
        translateText = itemView.findViewById(R.id.tv_top_message_translate);
        translationLayout = itemView.findViewById(R.id.ll_top_message_content_translation);
        longClickArea = itemView.findViewById(R.id.area_top_message_long_click);
        positioningIcon = itemView.findViewById(R.id.item_top_message_positioning_iv);
        // Content and translation both get an emoji filter sized 22.0F, but only the content text
        // gets the link movement method, so links are tappable there and not in the translation.
        contentText.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22.0F)});
        contentText.setMovementMethod(LinkMovementCustomMethod.getInstance());
        translateText.setFilters(new InputFilter[]{new EmojiInputFilter(itemView.getContext(), 22.0F)});
    }

    private void bindActionClick(View view, final int contentType) {
        final ChatMsgTopHolder finalHolder = this;
        // Taps are debounced, and each one reports action code 0 with false and null. The position
        // is read at tap time, so it follows rows inserted or removed above this one.
        ClickUtils.applySingleDebouncing(view, v -> {
            if (finalHolder.msgActionCallback != null) {
                finalHolder.msgActionCallback.onAction(finalHolder.getBindingAdapterPosition(), contentType, 0, false, null);
            }
        });
    }

    private void bindLongClick(View view, final int contentType) {
        final ChatMsgTopHolder finalHolder = this;
        view.setOnLongClickListener(v -> {
            if (finalHolder.longClickCallback != null) {
                int position = finalHolder.getBindingAdapterPosition();
                finalHolder.longClickCallback.onLongClick(contentType, view, position);
            }
            // Returning true consumes the long press even when no callback is set, so Android does
            // not also deliver a click for the same touch.
            return true;
        });
    }

    /**
     * The content text and the long-click area get the same tap and long-press handling, so a
     * touch on either reaches the same callbacks with this contentType.
     */
    public void bindEvents(final int contentType) {
        bindActionClick(contentText, contentType);
        bindActionClick(longClickArea, contentType);

        bindLongClick(contentText, contentType);
        bindLongClick(longClickArea, contentType);

        final ChatMsgTopHolder finalHolder = this;
        ClickUtils.applySingleDebouncing(positioningIcon, v -> {
            if (finalHolder.positioningClickCallback != null) {
                finalHolder.positioningClickCallback.onPositioningClick(finalHolder.getBindingAdapterPosition());
            }
        });
    }

    /**
     * Hides both the translation container and its text; the isSelf argument does not change what
     * is hidden.
     */
    public void hideTranslation(int isSelf) {
        if (translationLayout != null) {
            translationLayout.setVisibility(View.GONE);
        }
        if (translateText != null) {
            translateText.setVisibility(View.GONE);
        }
    }

    public void hideAvatar() {
        if (avatar != null) {
            avatar.setVisibility(View.GONE);
        }
    }

    /**
     * The resource is applied only while the avatar is visible, so call setAvatarVisible(true)
     * first.
     */
    public void setAvatarResource(int resId) {
        if (avatar != null && avatar.getVisibility() == View.VISIBLE) {
            avatar.setImageResource(resId);
        }
    }

    public void loadAvatar(String url) {
        if (avatar == null) return;
        // The old bitmap is cleared before the visibility check, so a recycled row never keeps
        // another message's avatar. A hidden avatar stays empty and no load starts; otherwise the
        // default avatar shows while loading and on error.
        avatar.setImageBitmap(null);
        if (avatar.getVisibility() != View.VISIBLE) return;
        ImageLoader.getInstance().load(url)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(avatar);
    }

    public void setContent(CharSequence text) {
        if (contentText == null) return;
        contentText.setText(text);
    }

    public void setLongClickCallback(OnLongClickCallback longClickCallback) {
        this.longClickCallback = longClickCallback;
    }

    public void setMsgActionCallback(OnMsgActionCallback msgActionCallback) {
        this.msgActionCallback = msgActionCallback;
    }

    public void setPositioningClickCallback(OnPositioningClickCallback positioningClickCallback) {
        this.positioningClickCallback = positioningClickCallback;
    }

    public void setTime(long time) {
        if (timeText != null) {
            // Shows the formatted date, one space, then the hour and minute of the same timestamp.
            timeText.setText(TimeFormatUtil.formatDate(time) + " " + TimeFormatUtil.formatHourMinute(time));
        }
    }

    public void setTranslation(CharSequence text) {
        if (translateText == null) return;
        translateText.setText(text);
    }

    public void setAvatarVisible(boolean isVisible) {
        if (avatar != null) {
            // Hidden here means INVISIBLE, which keeps the avatar's space in the layout, unlike
            // hideAvatar, which uses GONE and frees it.
            avatar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setNickname(boolean isVisible, String text) {
        if (nicknameText == null) return;
        // The text is set only when the nickname is shown; a hidden nickname keeps whatever text
        // it had.
        if (isVisible) {
            nicknameText.setVisibility(View.VISIBLE);
            nicknameText.setText(text);
        } else {
            nicknameText.setVisibility(View.GONE);
        }
    }

    public interface OnLongClickCallback {
        void onLongClick(int contentType, View view, int position);
    }

    public interface OnPositioningClickCallback {
        void onPositioningClick(int position);
    }

    public interface OnMsgActionCallback {
        void onAction(int position, int contentType, int actionCode, boolean actionValue, String actionText);
    }
}
