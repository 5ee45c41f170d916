/*
 * Builds the row for a text message that can also show a translation below the original text. The
 * constructor finds the content and translation views, gives both text views the same emoji input
 * filter and registers a MessageTextHandler once per source and edit mode. updateStatus maps a
 * translation status code to which translation views are visible, and it starts or stops a
 * spinning loading icon through toggleLoading. bindExtraArea wires the content and long-click area
 * to the click bindings, the menu button to bindMenuClick and the reload button to bindRetryClick.
 */
package web.app.lib.chat.viewholder;

import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.base.view.custom.LinkMovementCustomMethod;

import de.hdodenhof.circleimageview.CircleImageView;

import web.app.lib.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageTextHandler;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;

public class MessageTextHolder extends BaseMessageHolder {
    /**
     * The translation views below may be null when the inflated layout lacks their ids, so each
     * use of them is null-checked.
     */
    public TextView contentText;
    public TextView translateText;
    public ImageView translateLoading;
    public View translationContent;
    public View translateFailed;
    public View translateReload, translateMenu;
    public View longClickArea;

    public MessageTextHolder(View itemView, boolean isGroupMode, int messageSource, boolean isEditable) {
        super(itemView, isGroupMode);
        this.isEditable = isEditable;
        timeTextView = (TextView) this.itemView.findViewById(R.id.item_message_text_time_tv);
        secondaryTimeView = (TextView) this.itemView.findViewById(R.id.tv_time);
        extraTextView = (TextView) this.itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleTextView = (TextView) this.itemView.findViewById(R.id.item_message_text_role);
        nameTextView = (TextView) this.itemView.findViewById(R.id.tv_role_name);
        contentText = (TextView) this.itemView.findViewById(R.id.item_message_text_content_tv);
        avatarView = (CircleImageView) this.itemView.findViewById(R.id.item_message_text_avatar);
        statusImageView = (ImageView) this.itemView.findViewById(R.id.item_message_text_status_iv);
        longClickArea = this.itemView.findViewById(R.id.area_long_click);
        // A TextView runs its filters on text given to setText, so this filter also processes text
        // set through setContentText.
        contentText.setFilters(new InputFilter[]{
                new EmojiInputFilter(this.itemView.getContext(), 22.0F)
        });
        // LinkMovementCustomMethod lets link spans in the message text respond to taps.
        contentText.setMovementMethod(LinkMovementCustomMethod.getInstance());
        translateText = (TextView) this.itemView.findViewById(R.id.tv_translate);
        // The translated text gets the same emoji filter as the original, so both render emoji the
        // same way.
        translateText.setFilters(new InputFilter[]{
                new EmojiInputFilter(this.itemView.getContext(), 22.0F)
        });
        translationContent = (View) this.itemView.findViewById(R.id.ll_content_translation);
        translateLoading = (ImageView) this.itemView.findViewById(R.id.iv_translate_loading);
        translateReload = (View) this.itemView.findViewById(R.id.bt_translate_reload);
        translateFailed = (View) this.itemView.findViewById(R.id.bt_translate_failed);
        translateMenu = (View) this.itemView.findViewById(R.id.bt_translate_menu);

        if (!MessageHandlerUtils.containsHandler(messageSource, isEditable)) {
            MessageHandlerUtils.putHandler(messageSource, new MessageTextHandler(messageSource), isEditable);
        }
    }

    /**
     * Built once on first use and reused for every later start, so repeated loading states do not
     * allocate new animations.
     */
    public RotateAnimation loadingAnimation;
    /**
     * Starting plays the shared animation on translateLoading and stopping clears it; the method
     * does nothing when the loading view is absent.
     */
    private void toggleLoading(boolean isStart) {
        if (translateLoading == null) {
            return;
        }
        if (isStart) {
            if (loadingAnimation == null) {
                // The rotation runs from 0 to 360 degrees about the view's own centre (0.5 of its
                // width and height), giving a full spin in place.
                loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                loadingAnimation.setDuration(500);
                LinearInterpolator lin = new LinearInterpolator();  //设置一个匀速插值器
                loadingAnimation.setInterpolator(lin);
                // INFINITE with RESTART makes the icon keep spinning, one full turn each 500 ms,
                // until clearAnimation is called.
                loadingAnimation.setRepeatCount(Animation.INFINITE);
                loadingAnimation.setRepeatMode(Animation.RESTART);
            }
            translateLoading.startAnimation(loadingAnimation);
        } else {
            translateLoading.clearAnimation();
        }
    }
    
    /**
     * Status 1 shows the spinner, 2 the translated text, 3 the reload button and 4 the failed
     * view, each inside a visible translation container; status 0 and any other value hide
     * everything. The menu view is hidden in every case. For example, updateStatus(3) stops the
     * spinner and shows only translationContent and translateReload.
     */
    public void updateStatus(int status) {
        switch (status) {
            // Any unknown status falls through here, so the translation area is fully hidden
            // rather than left in an earlier state.
            case 0: //未操作
            default:
                toggleLoading(false);
                if (translationContent != null) translationContent.setVisibility(View.GONE);
                if (translateText != null) translateText.setVisibility(View.GONE);
                if (translateLoading != null) translateLoading.setVisibility(View.GONE);
                if (translateReload != null) translateReload.setVisibility(View.GONE);
                if (translateFailed != null) translateFailed.setVisibility(View.GONE);
                if (translateMenu != null) translateMenu.setVisibility(View.GONE);
                break;
            case 1: // 进行中
                // The spinner animation starts before the loading view is made visible, so it is
                // already turning when shown.
                toggleLoading(true);
                if (translationContent != null) translationContent.setVisibility(View.VISIBLE);
                if (translateText != null) translateText.setVisibility(View.GONE);
                if (translateLoading != null) translateLoading.setVisibility(View.VISIBLE);
                if (translateReload != null) translateReload.setVisibility(View.GONE);
                if (translateFailed != null) translateFailed.setVisibility(View.GONE);
                if (translateMenu != null) translateMenu.setVisibility(View.GONE);
                break;
            case 2: //成功
                toggleLoading(false);
                if (translationContent != null) translationContent.setVisibility(View.VISIBLE);
                if (translateText != null) translateText.setVisibility(View.VISIBLE);
                if (translateLoading != null) translateLoading.setVisibility(View.GONE);
                if (translateReload != null) translateReload.setVisibility(View.GONE);
                if (translateFailed != null) translateFailed.setVisibility(View.GONE);
                if (translateMenu != null) translateMenu.setVisibility(View.GONE);
                break;
            case 3: //失败
                toggleLoading(false);
                if (translationContent != null) translationContent.setVisibility(View.VISIBLE);
                if (translateText != null) translateText.setVisibility(View.GONE);
                if (translateLoading != null) translateLoading.setVisibility(View.GONE);
                if (translateReload != null) translateReload.setVisibility(View.VISIBLE);
                if (translateFailed != null) translateFailed.setVisibility(View.GONE);
                if (translateMenu != null) translateMenu.setVisibility(View.GONE);
                break;
            case 4:
                toggleLoading(false);
                if (translationContent != null) translationContent.setVisibility(View.VISIBLE);
                if (translateText != null) translateText.setVisibility(View.GONE);
                if (translateLoading != null) translateLoading.setVisibility(View.GONE);
                if (translateReload != null) translateReload.setVisibility(View.GONE);
                if (translateFailed != null) translateFailed.setVisibility(View.VISIBLE);
                if (translateMenu != null) translateMenu.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The String overload exists alongside the CharSequence one, and both do the same null-checked
     * setText.
     */
    public void setContentText(String varText) {
        if (null == contentText) {
            return;
        }
        contentText.setText(varText);
    }

    public void setContentText(CharSequence varText) {
        if (null == contentText) {
            return;
        }
        contentText.setText(varText);
    }

    public void setTranslateText(CharSequence varText) {
        if (null == translateText) {
            return;
        }
        translateText.setText(varText);
    }

    @Override
    public void bindExtraArea(int messageSource) {
        super.bindExtraArea(messageSource);
        bindContentClick(contentText, messageSource);
        bindContentClick(longClickArea, messageSource);
        bindContentLongClick(contentText, messageSource);
        bindContentLongClick(longClickArea, messageSource);
        // translateReload is the view shown for status 3, so retry taps come from that state only.
        bindMenuClick(translateMenu);
        bindRetryClick(translateReload);
    }

}
