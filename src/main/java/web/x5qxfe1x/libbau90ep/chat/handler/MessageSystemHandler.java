/*
 * Binds system messages and leaves out the extra area. Type 8 builds recall text. Every other type
 * builds system text with a clickable span drawn in the primary color, with no underline or
 * shadow, which calls the friend-apply callback when tapped.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageSystemHolder;

public class MessageSystemHandler extends MessageHandler {
    public MessageSystemHandler(int type) {
        super(type);
    }

    @Override
    public void bindExtra() {
        // 不绑定扩展区域
    }

    @Override
    public void bindContent() {
        if (holder instanceof MessageSystemHolder) {
            MessageSystemHolder h = (MessageSystemHolder) holder;
            // messageType is the value given to the constructor, not a value read from the
            // message.
            if (messageType == 8) {
                h.setContentText(
                    MessageExtUtils.buildRecallText(
                        message, isGroupChat, true));
                return;
            }
            // A new span is created on each bind and reads friendApplyCallback from this handler
            // at click time.
            h.setContentText(
                MessageExtUtils.buildSystemMessageText(
                        message,
                        isGroupChat,
                        true,
                        new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // The superclass call applies the default link styling, and the
                                // lines after it override the color, underline and shadow.
                                super.updateDrawState(ds);
                                ds.setColor(ColorUtils.getColor(R.color.colorPrimary));
                                ds.setUnderlineText(false);
                                ds.clearShadowLayer();
                            }

                            @Override
                            public void onClick(View widget) {
                                // A null callback makes the tap do nothing.
                                if (friendApplyCallback != null) friendApplyCallback.onApply();
                            }
                        }));
        }
    }
}
