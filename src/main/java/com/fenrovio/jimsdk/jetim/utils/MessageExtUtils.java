package com.fenrovio.jimsdk.jetim.utils;

import android.text.TextUtils;

import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;

/**
 * Text of a text message for previews and search results.
 */
public class MessageExtUtils {

    /**
     * The text with each mention shown as "@name".
     */
    public static String getContentText(MessageModel message) {
        return AtMessageExtUtil.getDisplayText(message);
    }

    /**
     * As getContentText, a mention of the current user shown as meName when one is given; a
     * message from someone else shows its translation when it has one.
     */
    public static String getMessageContent(MessageModel message, String meName, boolean isMe) {
        if (!isMe && message.getMessageTypeBaseModel() instanceof MsgTextContent) {
            String translation = ((MsgTextContent) message.getMessageTypeBaseModel()).getTranslateText();
            if (!TextUtils.isEmpty(translation)) {
                return translation;
            }
        }
        return AtMessageExtUtil.getDisplayText(message, true, meName);
    }
}
