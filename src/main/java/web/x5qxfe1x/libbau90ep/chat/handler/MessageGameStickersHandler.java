/*
 * Binds game sticker messages and decides whether the sticker animates. In preview, or when the
 * content status is "1", the content is shown without animation. Otherwise, the first bind for a
 * client sequence records it in the animated-id set and notifies the game listener and the count
 * listener. The animation then plays.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import com.fenrovio.jimsdk.jetim.model.content.chat.MsgGameStickersContent;

import java.util.HashSet;

import web.client.library.chat.adapter.ChatListExtAdapter;
import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageGameStickersHolder;

public class MessageGameStickersHandler extends MessageHandler {
    public MessageGameStickersHandler(int type) {
        super(type);
    }

    @Override
    public void bindContent() {
        if (holder instanceof MessageGameStickersHolder) {
            MessageGameStickersHolder h = (MessageGameStickersHolder) holder;
            MsgGameStickersContent content = (MsgGameStickersContent) message.getMessageTypeBaseModel();
            // Tags the image view with the message's client sequence, which is the same key used
            // for the animated-id set below.
            h.getImageView().setTag(message.getClientSeq());
            // 消息预览时直接展示
            if (isPreview) {
                if (content != null) {
                    h.setStickerContent(content, message.getClientSeq());
                }
                return;
            }

            // The set is created here only when none was supplied. A set created here belongs to
            // this handler alone, so other handlers do not see its ids.
            if (animatedStickerIds == null) {
                animatedStickerIds = new HashSet<>();
            }

            // Status "1" binds the content without animating. This check comes before the ids are
            // recorded, so such messages never reach the listeners.
            if (content != null && "1".equals(content.getStatus())) {
                h.setStickerContent(content, message.getClientSeq());
                return;
            }
            // 第一次加载时再记录数量并处理
            if (gameMsgListener != null
                && !animatedStickerIds.contains(message.getClientSeq())
            ) {
                // 记录一下已经播放的动画表情id
                animatedStickerIds.add(message.getClientSeq());
                // 通知游戏消息
                gameMsgListener.onGameMessage(message.getClientSeq(), message);
                // 通知动画表情数量变化
                ChatListExtAdapter.onGameStickersHasAnimationNumChangeListener listener = gameStickersListener;
                if (listener != null) {
                    listener.onStickerAnimatingChanged(animatedStickerIds);
                }
            }
            // 播放动画
            if (content != null) {
                // The animation plays on every bind that reaches this point, not only the first.
                // Only the notifications above happen once per client sequence.
                h.playStickerAnimation(content.getGameType(), message.getClientSeq());
            }
        }
    }
}
