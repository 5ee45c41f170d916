/*
 * Placeholder row for unsupported messages: it looks up only the time view and registers a
 * MessageNotSupportHandler under type -1 for the given editable flag.
 */
package web.app.lib.chat.viewholder;

import android.view.View;

import com.fenrovio.jimsdk.jetim.model.MessageModel;

import web.x5qxfe1x.libbau90ep.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageNotSupportHandler;

/**
 * 不支持的类型
 */
public class MessageNotSupportHolder extends BaseMessageHolder {

    public MessageNotSupportHolder(View view, boolean isSender, boolean isEdit) {
        super(view, isSender);
        this.isEditable = isEdit;
        timeTextView = view.findViewById(R.id.item_message_text_time_tv);

        if (!MessageHandlerUtils.containsHandler(-1, isEdit)) {
            MessageHandlerUtils.putHandler(-1, new MessageNotSupportHandler(-1), isEdit);
        }

    }

    /**
     * Left empty, so no content is bound for these rows.
     */
    @Override
    public void bindMessage(MessageModel messageModel, boolean isSender) {
    }

    /**
     * Left empty, so no avatar is loaded.
     */
    @Override
    public void loadAvatar(String avatarUrl) {

    }
}
