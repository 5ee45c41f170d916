/*
 * Shows a reply message: the sender's own text in contentText, a preview of the quoted message,
 * and an optional translation panel. The constructor wires the views and registers a
 * MessageQuoteHandler once per message type and editable flag. bindQuote loads the quoted message
 * by id through OIM, sets the sender label, then hands the preview to one of bindText, bindImage,
 * bindVideo, bindSticker or bindGameStickers. Each of these shows one of the three preview areas
 * and hides the other two. setTranslateState switches the translation panel between loading, text,
 * reload and failed states and drives the spinner animation.
 */
package web.app.lib.chat.viewholder;

import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.view.custom.LinkMovementCustomMethod;
import com.fenrovio.base.view.roundedimageview.RoundedImageView;
import com.fenrovio.jimsdk.imageloader.ImageLoader;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgImageContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVideoContent;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.client.library.chat.adapter.ChatListExtAdapter;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageQuoteHandler;
import web.app.lib.chat.utils.MessageExtUtils;
import web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter;

/**
 * 引用消息
 */
public class MessageQuoteHolder extends BaseMessageHolder {
    public TextView contentText;
    public TextView quoteNameText;
    public TextView quoteText;
    public View longClickArea;
    /**
     * quoteImage is shared by image, sticker and game-sticker previews; video previews use
     * quoteVideoImage and quoteVideoMask, shown through quoteVideoArea.
     */
    public RoundedImageView quoteVideoImage;
    public ImageView quoteImage;
    public View quoteVideoMask;
    public View quoteVideoArea;

    /**
     * Translation panel views; any of them may be absent from a layout, so setTranslateState and
     * the setters null-check each one before use.
     */
    public TextView translateText;
    public View translateContentLayout;
    public View translateLoading;
    public View translateReloadButton;
    public View translateFailedButton;
    public View translateMenuButton;

    /**
     * Built lazily by startLoadingAnimation on the first start and reused for every later start on
     * this holder.
     */
    public RotateAnimation loadingAnimation;

    /**
     * Fills the view fields inherited from BaseMessageHolder with this layout's ids, then looks up
     * the reply-specific quote and translation views.
     */
    public MessageQuoteHolder(View view, boolean isSender, int messageType, boolean isEditable) {
        super(view, isSender);
        this.isEditable = isEditable;

        timeTextView = view.findViewById(R.id.item_message_text_time_tv);
        secondaryTimeView = view.findViewById(R.id.tv_time);
        extraTextView = view.findViewById(R.id.item_message_text_nickname_tv);
        roleTextView = view.findViewById(R.id.item_message_text_role);
        nameTextView = view.findViewById(R.id.tv_role_name);

        contentText = view.findViewById(R.id.item_message_text_content_tv);
        avatarView = view.findViewById(R.id.item_message_text_avatar);
        statusImageView = view.findViewById(R.id.item_message_text_status_iv);

        quoteNameText = view.findViewById(R.id.tv_quote_name);
        quoteText = view.findViewById(R.id.tv_quote_text);
        longClickArea = view.findViewById(R.id.area_long_click);
        quoteImage = view.findViewById(R.id.iv_quote_image);
        quoteVideoImage = view.findViewById(R.id.iv_quote_video);
        quoteVideoMask = view.findViewById(R.id.iv_quote_video_mask);
        quoteVideoArea = view.findViewById(R.id.area_quote_video);
        longClickArea = view.findViewById(R.id.area_long_click);

        // Quoted text, reply text and translation each get an EmojiInputFilter sized 22.0F;
        // setFilters replaces any filters the layout set.
        quoteText.setFilters(new InputFilter[]{new EmojiInputFilter(view.getContext(), 22.0F)});
        contentText.setFilters(new InputFilter[]{new EmojiInputFilter(view.getContext(), 22.0F)});
        // LinkMovementCustomMethod lets link spans in the reply text respond to taps.
        contentText.setMovementMethod(LinkMovementCustomMethod.getInstance());

        translateText = view.findViewById(R.id.tv_translate);
        translateText.setFilters(new InputFilter[]{new EmojiInputFilter(view.getContext(), 22.0F)});
        translateContentLayout = view.findViewById(R.id.ll_content_translation);
        translateLoading = view.findViewById(R.id.iv_translate_loading);
        translateReloadButton = view.findViewById(R.id.bt_translate_reload);
        translateFailedButton = view.findViewById(R.id.bt_translate_failed);
        translateMenuButton = view.findViewById(R.id.bt_translate_menu);

        // Only the first holder built for a given message type and editable flag registers the
        // handler; later holders find it already present.
        if (!MessageHandlerUtils.containsHandler(messageType, isEditable)) {
            MessageHandlerUtils.putHandler(messageType, new MessageQuoteHandler(messageType), isEditable);
        }
    }

    /**
     * State codes: 1 shows the spinning loader, 2 the translated text, 3 the reload button, 4 the
     * failed button, and any other value hides the whole panel. Every branch sets all six views
     * explicitly, so the result never depends on the previous state; the menu button is hidden in
     * every state. The animation starts only in state 1 and is cleared in all other states.
     */
    public void setTranslateState(int state) {
        switch (state) {
            case 1:
                startLoadingAnimation(true);
                if (translateContentLayout != null) {
                    translateContentLayout.setVisibility(View.VISIBLE);
                }
                if (translateLoading != null) {
                    translateLoading.setVisibility(View.VISIBLE);
                }
                if (translateText != null) {
                    translateText.setVisibility(View.GONE);
                }
                if (translateReloadButton != null) {
                    translateReloadButton.setVisibility(View.GONE);
                }
                if (translateFailedButton != null) {
                    translateFailedButton.setVisibility(View.GONE);
                }
                if (translateMenuButton != null) {
                    translateMenuButton.setVisibility(View.GONE);
                }
                return;
            case 2:
                startLoadingAnimation(false);
                if (translateContentLayout != null) {
                    translateContentLayout.setVisibility(View.VISIBLE);
                }
                if (translateText != null) {
                    translateText.setVisibility(View.VISIBLE);
                }
                if (translateLoading != null) {
                    translateLoading.setVisibility(View.GONE);
                }
                if (translateReloadButton != null) {
                    translateReloadButton.setVisibility(View.GONE);
                }
                if (translateFailedButton != null) {
                    translateFailedButton.setVisibility(View.GONE);
                }
                if (translateMenuButton != null) {
                    translateMenuButton.setVisibility(View.GONE);
                }
                return;
            case 3:
                startLoadingAnimation(false);
                if (translateContentLayout != null) {
                    translateContentLayout.setVisibility(View.VISIBLE);
                }
                if (translateText != null) {
                    translateText.setVisibility(View.GONE);
                }
                if (translateLoading != null) {
                    translateLoading.setVisibility(View.GONE);
                }
                if (translateReloadButton != null) {
                    translateReloadButton.setVisibility(View.VISIBLE);
                }
                if (translateFailedButton != null) {
                    translateFailedButton.setVisibility(View.GONE);
                }
                if (translateMenuButton != null) {
                    translateMenuButton.setVisibility(View.GONE);
                }
                return;
            case 4:
                startLoadingAnimation(false);
                if (translateContentLayout != null) {
                    translateContentLayout.setVisibility(View.VISIBLE);
                }
                if (translateLoading != null) {
                    translateLoading.setVisibility(View.GONE);
                }
                if (translateText != null) {
                    translateText.setVisibility(View.GONE);
                }
                if (translateReloadButton != null) {
                    translateReloadButton.setVisibility(View.GONE);
                }
                if (translateFailedButton != null) {
                    translateFailedButton.setVisibility(View.VISIBLE);
                }
                if (translateMenuButton != null) {
                    translateMenuButton.setVisibility(View.GONE);
                }
                return;
            // Also covers 0 and negative codes; the spinner is stopped and the panel and all its
            // children are hidden.
            default:
                startLoadingAnimation(false);
                if (translateContentLayout != null) {
                    translateContentLayout.setVisibility(View.GONE);
                }
                if (translateText != null) {
                    translateText.setVisibility(View.GONE);
                }
                if (translateLoading != null) {
                    translateLoading.setVisibility(View.GONE);
                }
                if (translateReloadButton != null) {
                    translateReloadButton.setVisibility(View.GONE);
                }
                if (translateFailedButton != null) {
                    translateFailedButton.setVisibility(View.GONE);
                }
                if (translateMenuButton != null) {
                    translateMenuButton.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Both overloads do nothing when the layout has no content view; the CharSequence form keeps
     * spans such as links, which the movement method set in the constructor can act on.
     */
    public void setContentText(CharSequence charSequence) {
        if (contentText == null) {
            return;
        }
        contentText.setText(charSequence);
    }

    public void setContentText(String text) {
        if (contentText == null) {
            return;
        }
        contentText.setText(text);
    }

    /**
     * Looks up the quoted message through OIM's message manager by replyIds and quoteMsgClientId
     * and converts it to a MessageModel. A missing id or a null result shows the non-existent
     * placeholder with no name. A deleted or withdrawn original shows its sender name with the
     * matching placeholder. Otherwise the preview follows the quoted content type.
     */
    public void bindQuote(String replyIds, String quoteMsgClientId, boolean isSender) {
        if (TextUtils.isEmpty(quoteMsgClientId)) {
            setQuoteName("");
            bindText(StringUtils.getString(R.string.chat_quote_content_non_existent));
            return;
        }

        MessageModel messageModel = OIMMsgBeanConverterUtils.toMessageModel(
                OIM.getInstance().getMessageManager().queryMessage(replyIds, quoteMsgClientId));

        if (messageModel == null) {
            setQuoteName("");
            bindText(StringUtils.getString(R.string.chat_quote_content_non_existent));
            return;
        }

        // When roles are hidden, the nickname on the converted model is replaced from the
        // ChatListExtAdapter: getSelfId for the user's own messages and getFilterText for others,
        // each only when non-empty. With any other adapter, the nickname stays as stored.
        if (!showRole) {
            if (messageModel.isMeSend()) {
                if (getBindingAdapter() != null && getBindingAdapter() instanceof ChatListExtAdapter) {
                    ChatListExtAdapter ext = (ChatListExtAdapter) getBindingAdapter();
                    if (!TextUtils.isEmpty(ext.getSelfId())) {
                        messageModel.setSenderNickName(ext.getSelfId());
                    }
                }
            } else {
                if (getBindingAdapter() != null && getBindingAdapter() instanceof ChatListExtAdapter) {
                    ChatListExtAdapter ext = (ChatListExtAdapter) getBindingAdapter();
                    if (!TextUtils.isEmpty(ext.getFilterText())) {
                        messageModel.setSenderNickName(ext.getFilterText());
                    }
                }
            }
        }
        // The name is set before the status checks, so deleted and withdrawn quotes still show who
        // sent them.
        setQuoteName(messageModel.getSenderRealShowName());
        // 6: deleted
        if (messageModel.getMsgStatus() == 6) {
            bindText(StringUtils.getString(R.string.chat_quote_content_delete));
            return;
        }
        // 5: withdrawn
        if (messageModel.getMsgStatus() == 5) {
            bindText(StringUtils.getString(R.string.chat_quote_content_withdraw));
            return;
        }

        // The summary is the default preview text. For text messages it is replaced by
        // MessageExtUtils.getAtMessageText called with true, and it is used only when the content
        // is not an image, video, sticker or game sticker.
        MsgBaseContent msgBaseBean = messageModel.getMessageTypeBaseModel();
        String content = msgBaseBean.getSummary();

        if (msgBaseBean instanceof MsgTextContent) {
            content = MessageExtUtils.getAtMessageText(messageModel, true);
        }
        if (msgBaseBean instanceof MsgImageContent) {
            bindImage(messageModel);
        } else if (msgBaseBean instanceof MsgVideoContent) {
            bindVideo(messageModel);
        } else if (msgBaseBean instanceof MsgStickersContent) {
            bindSticker(messageModel);
        } else if (msgBaseBean instanceof MsgGameStickersContent) {
            bindGameStickers(messageModel);
        } else {
            bindText(content);
        }
    }

    /**
     * An empty or null name clears the label; otherwise a colon and a space are appended, so a
     * name N shows as N: followed by the reply preview.
     */
    public void setQuoteName(String name) {
        quoteNameText.setText(TextUtils.isEmpty(name) ? "" : name + ": ");
    }

    /**
     * Does nothing when the layout has no translation text view.
     */
    public void setTranslateText(CharSequence charSequence) {
        if (translateText == null) {
            return;
        }
        translateText.setText(charSequence);
    }

    /**
     * Shows the image area and picks a bundled drawable from the game type and value, with 6 dp
     * rounded corners and center crop. Type 1 maps values 1 to 3 to jsb_s, jsb_j and jsb_b; type 2
     * maps values 1 to 6 to dice_1 through dice_6. Any other type or value loads no image.
     */
    public final void bindGameStickers(MessageModel messageModel) {
        quoteText.setVisibility(View.GONE);
        quoteImage.setVisibility(View.VISIBLE);
        quoteVideoArea.setVisibility(View.GONE);

        MsgGameStickersContent gameMessage = (MsgGameStickersContent) messageModel.getMessageTypeBaseModel();
        int gameType = gameMessage.getGameType();
        // Type 1 is handled in the else branch below; this switch handles only type 2.
        if (gameType != 1) {
            switch (gameType) {
                case 2: {
                    String gameValue = gameMessage.getGameValue();
                    switch (gameValue) {
                        case "1":
                            ImageLoader.getInstance().load(R.drawable.dice_1)
                                    .radius(ConvertUtils.dp2px(6f))
                                    .centerCrop(true)
                                    .into(quoteImage);
                            break;
                        case "2":
                            ImageLoader.getInstance().load(R.drawable.dice_2).radius(ConvertUtils.dp2px(6f))
                                    .centerCrop(true)
                                    .into(quoteImage);
                            break;
                        case "3":
                            ImageLoader.getInstance().load(R.drawable.dice_3).radius(ConvertUtils.dp2px(6f))
                                    .centerCrop(true)
                                    .into(quoteImage);
                            break;
                        case "4":
                            ImageLoader.getInstance().load(R.drawable.dice_4).radius(ConvertUtils.dp2px(6f))
                                    .centerCrop(true)
                                    .into(quoteImage);
                            break;
                        case "5":
                            ImageLoader.getInstance().load(R.drawable.dice_5).radius(ConvertUtils.dp2px(6f))
                                    .centerCrop(true)
                                    .into(quoteImage);
                            break;
                        case "6":
                            ImageLoader.getInstance().load(R.drawable.dice_6).radius(ConvertUtils.dp2px(6f))
                                    .centerCrop(true)
                                    .into(quoteImage);
                            break;
                        default:
                            break;
                    }
                    break;
                }
            }
        } else {
            String gameValue = gameMessage.getGameValue();
            switch (gameValue) {
                case "1":
                    ImageLoader.getInstance().load(R.drawable.jsb_s)
                            .radius(ConvertUtils.dp2px(6f))
                            .centerCrop(true)
                            .into(quoteImage);
                    break;
                case "2":
                    ImageLoader.getInstance().load(R.drawable.jsb_j)
                            .radius(ConvertUtils.dp2px(6f))
                            .centerCrop(true)
                            .into(quoteImage);
                    break;
                case "3":
                    ImageLoader.getInstance().load(R.drawable.jsb_b)
                            .radius(ConvertUtils.dp2px(6f))
                            .centerCrop(true)
                            .into(quoteImage);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Shows the image area and loads the quoted picture through setFileMessageScaled, scaled from
     * its stored width and height with 6 dp corners.
     */
    public final void bindImage(MessageModel messageModel) {
        quoteText.setVisibility(View.GONE);
        quoteImage.setVisibility(View.VISIBLE);
        quoteVideoArea.setVisibility(View.GONE);

        MsgImageContent msgImageBean = (MsgImageContent) messageModel.getMessageTypeBaseModel();
        // Called with false here; the source in second and the flag in first are passed on
        // unchanged as the path and the last boolean argument.
        Pair<Boolean, String> pair = MessageExtUtils.getMediaSourceAndStatus(messageModel, false);

        float msgWidth = msgImageBean.getWidth();
        float msgHeight = msgImageBean.getHeight();

        // Non-positive sizes fall back to maxWidth for each side, so a 0 by 0 image becomes a
        // maxWidth square.
        setFileMessageScaled(pair.second, quoteImage, null,
                msgWidth > 0 ? msgWidth : maxWidth,
                msgHeight > 0 ? msgHeight : maxWidth,
                pair.first, Utils.getApp().getResources().getDimension(R.dimen.dp_6));
    }

    /**
     * Shows the image area and loads the sticker from its URL with loadImageWithError.
     */
    public final void bindSticker(MessageModel messageModel) {
        quoteText.setVisibility(View.GONE);
        quoteImage.setVisibility(View.VISIBLE);
        quoteVideoArea.setVisibility(View.GONE);

        MsgStickersContent extBean = (MsgStickersContent) messageModel.getMessageTypeBaseModel();
        loadImageWithError(extBean.getStickerUrl(), quoteImage, false);
    }

    /**
     * Text preview path, also used for every placeholder string; it hides the image and video
     * areas so that a reused row does not keep an earlier media preview.
     */
    public final void bindText(String text) {
        quoteText.setVisibility(View.VISIBLE);
        quoteImage.setVisibility(View.GONE);
        quoteVideoArea.setVisibility(View.GONE);

        quoteText.setText(text);
    }

    /**
     * Shows the video area. getMediaSourceAndStatus is called with true, unlike in bindImage, and
     * setFileMessage gets the mask view and no corner radius. Missing sizes fall back to maxWidth,
     * as in bindImage.
     */
    public final void bindVideo(MessageModel messageModel) {
        quoteText.setVisibility(View.GONE);
        quoteImage.setVisibility(View.GONE);
        quoteVideoArea.setVisibility(View.VISIBLE);

        MsgVideoContent msgVideoBean = (MsgVideoContent) messageModel.getMessageTypeBaseModel();
        Pair<Boolean, String> pair = MessageExtUtils.getMediaSourceAndStatus(messageModel, true);

        float msgWidth = msgVideoBean.getWidth();
        float msgHeight = msgVideoBean.getHeight();

        setFileMessage(pair.second, quoteVideoImage, quoteVideoMask,
                msgWidth > 0 ? msgWidth : maxWidth,
                msgHeight > 0 ? msgHeight : maxWidth,
                pair.first);
    }

    /**
     * Starting reuses one lazily built animation, and stopping clears whatever animation is on the
     * loading view. Both do nothing when the layout has no loading view, which setTranslateState
     * relies on, because it calls this method in every state.
     */
    public final void startLoadingAnimation(boolean start) {
        View view = translateLoading;
        if (view == null) {
            return;
        }
        if (start) {
            if (loadingAnimation == null) {
                // One full turn about the view's centre every 500 ms at constant speed, restarting
                // until cleared.
                loadingAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                loadingAnimation.setDuration(500);
                loadingAnimation.setInterpolator(new LinearInterpolator());
                loadingAnimation.setRepeatCount(Animation.INFINITE);
                loadingAnimation.setRepeatMode(Animation.RESTART);
            }
            translateLoading.startAnimation(loadingAnimation);
        } else {
            view.clearAnimation();
        }
    }

    /**
     * The reply text and the long-click area each get click and long-click handling for this
     * message type; the translation menu button gets the menu action and the reload button gets
     * the retry click.
     */
    @Override
    public void bindExtraArea(int messageType) {
        super.bindExtraArea(messageType);
        bindContentClick(contentText, messageType);
        bindContentClick(longClickArea, messageType);

        bindContentLongClick(contentText, messageType);
        bindContentLongClick(longClickArea, messageType);

        bindMenuClick(translateMenuButton);
        bindRetryClick(translateReloadButton);
    }

}
