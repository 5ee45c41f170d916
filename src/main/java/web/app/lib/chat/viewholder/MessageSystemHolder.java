/*
 * Builds the row for a system message, which has a time view and one content text view. Content
 * arrives through setContentText. The text view uses LinkMovementMethod so link spans in that
 * content can be tapped.
 */
package web.app.lib.chat.viewholder;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.jimsdk.jetim.model.MessageModel;

import web.app.lib.chat.R;
import web.x5qxfe1x.libbau90ep.chat.factory.MessageHandlerUtils;
import web.x5qxfe1x.libbau90ep.chat.handler.MessageSystemHandler;

public class MessageSystemHolder extends BaseMessageHolder {

    public TextView contentText;

    public MessageSystemHolder(View itemView, boolean isGroupMode, int messageSource, boolean isEditable) {
        super(itemView, isGroupMode);
        this.isEditable = isEditable;
        timeTextView = (TextView) this.itemView.findViewById(R.id.item_message_text_time_tv);
        contentText = (TextView) this.itemView.findViewById(R.id.textView);
        // Without this movement method, clickable spans in the text would draw but would not react
        // to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        // A MessageSystemHandler is registered only when none exists yet for this source and edit
        // mode.
        if (!MessageHandlerUtils.containsHandler(messageSource, isEditable)) {
            MessageHandlerUtils.putHandler(messageSource, new MessageSystemHandler(messageSource), isEditable);
        }
    }


    public void setContentText(CharSequence content) {
        contentText.setText(content);
    }

    @Override
    public void bindMessage(MessageModel message, boolean unreadTransaction) {

    }

    public void bindPin(String pin) {

    }
}
