/*
 * Binds merged-forward messages. In preview mode, when the nesting limit is exceeded and the
 * holder is a text holder, a fixed tip is shown instead of the preview. Otherwise a forward holder
 * gets a title and a list of preview lines.
 */
package web.x5qxfe1x.libbau90ep.chat.handler;

import android.util.Pair;

import com.blankj.utilcode.util.StringUtils;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.viewholder.BaseMessageHolder;
import web.app.lib.chat.viewholder.MessageForwardHolder;
import web.app.lib.chat.viewholder.MessageTextHolder;

public class MessageForwardHandler extends MessageHandler {
    public MessageForwardHandler(int type) {
        super(type);
    }

    @Override
    public void bindContent() {
        // 超过合并消息层数
        if (isPreview && isMaxForwardLayer && holder instanceof MessageTextHolder) {
            MessageTextHolder hh = (MessageTextHolder) holder;
            hh.setContentText(StringUtils.getString(R.string.chat_message_forward_tips_max_layer));
            hh.updateStatus(0);
            return;
        }
        if (holder instanceof MessageForwardHolder) {
            // 合并消息
            MessageForwardHolder h = (MessageForwardHolder) holder;
            // The first element becomes the title and the second becomes the list of preview lines
            // shown in the holder.
            Pair<String, List<String>> mergeForwardPreview =
                MessageExtUtils.buildMergeForwardPreview(message);
            h.setTitle(mergeForwardPreview.first);
            h.setForwardContents(mergeForwardPreview.second);
        }
    }
}
