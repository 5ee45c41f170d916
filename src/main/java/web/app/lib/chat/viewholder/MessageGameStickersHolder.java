/*
 * Shows a game sticker message, rock-paper-scissors or dice, as a single image in the row, along
 * with the shared row views inherited from BaseMessageHolder. playStickerAnimation sets a frame
 * animation as the image background, and setStickerContent clears it and shows the static image
 * for the result. Both act when the image view's tag equals the given client id, and
 * setStickerContent also acts whenever a result is present. bindExtraArea adds a tap and a long
 * press on the image.
 */
package web.app.lib.chat.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ResourceUtils;
import com.fenrovio.base.view.roundedimageview.RoundedImageView;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgGameStickersContent;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageGameStickersHandler;

public class MessageGameStickersHolder extends BaseMessageHolder {
    public RoundedImageView imageView;

    public MessageGameStickersHolder(View itemView, boolean isSelf, int imType, boolean isPlayMsg) {
        super(itemView, isSelf);
        this.isEditable = isPlayMsg;
        timeTextView = itemView.findViewById(R.id.item_message_image_time_tv);
        secondaryTimeView = itemView.findViewById(R.id.tv_time);
        extraTextView = itemView.findViewById(R.id.item_message_text_nickname_tv);
        roleTextView = itemView.findViewById(R.id.item_message_text_role);
        nameTextView = itemView.findViewById(R.id.tv_role_name);
        imageView = itemView.findViewById(R.id.item_message_image_iv);
        // FIT_XY stretches the result drawable to fill the view.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarView = itemView.findViewById(R.id.item_message_image_avatar);
        statusImageView = itemView.findViewById(R.id.item_message_text_status_iv);
        // A handler is put only when none is registered for this imType and play flag.
        if (!MessageHandlerUtils.containsHandler(imType, isPlayMsg)) {
            MessageHandlerUtils.putHandler(imType, new MessageGameStickersHandler(imType), isPlayMsg);
        }
    }

    @Override
    public void setSelectable(boolean selected) {
        super.setSelectable(false);
    }

    public RoundedImageView getImageView() {
        return imageView;
    }

    /**
     * Results "1" to "3" map in order to these three drawables, so the order must match the result
     * numbering.
     */
    public static int[] rpsImages = new int[]{
            R.drawable.jsb_s,
            R.drawable.jsb_j,
            R.drawable.jsb_b};

    /**
     * Results "1" to "6" map to dice_1 through dice_6.
     */
    public static int[] diceImages = new int[]{
            R.drawable.dice_1,
            R.drawable.dice_2,
            R.drawable.dice_3,
            R.drawable.dice_4,
            R.drawable.dice_5,
            R.drawable.dice_6
    };

    public void setStickerContent(final MsgGameStickersContent gameStickersContent, String messageClientId) {
        // Background and image are cleared first, so an animation set as the background no longer
        // shows under the result image.
        if (!TextUtils.isEmpty(gameStickersContent.getResult()) || imageView.getTag().equals(messageClientId)) {
            imageView.setBackground(null);
            imageView.setImageResource(0);
            // game type 1: rock-paper-scissors, 2: dice
            switch (gameStickersContent.getGameType()) {
                case 1:
                    imageView.setImageResource(resolveResultImage(rpsImages, gameStickersContent.getResult()));
                    break;
                case 2:
                    imageView.setImageResource(resolveResultImage(diceImages, gameStickersContent.getResult()));
                    break;
                default:
                    imageView.setImageResource(R.drawable.placeholder_default);
                    break;
            }
        }
    }

    /**
     * The result is a 1-based number: "3" gives index 2, which is dice_3 or jsb_b. Zero, a number
     * past the table, or text that does not parse all give placeholder_default.
     */
    private static int resolveResultImage(int[] images, String result) {
        try {
            int index = Integer.parseInt(result) - 1;
            if (index >= 0 && index < images.length) {
                return images[index];
            }
        } catch (NumberFormatException ignored) {
        }
        return R.drawable.placeholder_default;
    }

    public void playStickerAnimation(int gameType, String messageClientId) {
        // Only the row whose tag matches the client id animates, so a recycled row bound to
        // another message is not touched.
        if (imageView.getTag().equals(messageClientId)) {
            imageView.setBackground(null);
            imageView.setImageResource(0);
            AnimationDrawable animationDrawable = null;
            switch (gameType) {
                case 1:
                    animationDrawable = (AnimationDrawable) ResourceUtils.getDrawable(R.drawable.animation_stone);
                    break;
                case 2:
                    animationDrawable = (AnimationDrawable) ResourceUtils.getDrawable(R.drawable.animation_dice);
                    break;
                // An unknown game type gets the placeholder image and no animation.
                default:
                    imageView.setImageResource(R.drawable.placeholder_default);
                    break;
            }
            if (animationDrawable != null) {
                imageView.setBackground(animationDrawable);
                // AnimationDrawable.start has no effect while the animation is running, so
                // stopping it first makes it restart from the first frame.
                if (animationDrawable != null && animationDrawable.isRunning())
                    animationDrawable.stop();
                animationDrawable.start();
            }
        }
    }

    @Override
    public void bindExtraArea(final int position) {
        super.bindExtraArea(position);
        // Taps and long presses are bound to the image view itself.
        bindContentLongClick(imageView, position);
        bindContentClick(imageView, position);
    }

}
