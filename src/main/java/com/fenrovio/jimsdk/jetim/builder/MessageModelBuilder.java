/*
 * Provides one shared builder whose createTextMessage fills a new MessageModel with a text
 * content, type 0, a fresh client sequence, the current user as the sending side and the current
 * time; the chat id and chat type are left unset.
 */
package com.fenrovio.jimsdk.jetim.builder;

import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.internal.model.message.at.AtUser;
import com.owen.im.internal.tool.TimeUtils;

import java.util.List;

/**
 * Builds outgoing messages from the current user; the caller sets the chat.
 */
public class MessageModelBuilder {

    private static final MessageModelBuilder INSTANCE = new MessageModelBuilder();

    public static MessageModelBuilder getInstance() {
        return INSTANCE;
    }

    public MessageModel createTextMessage(String text, List<AtUser> atUsers) {
        MsgTextContent content = MsgTextContent.create(text);
        // The mention list is handed to the content as given; this method neither checks nor
        // copies it.
        content.setAtUsers(atUsers);
        MessageModel model = new MessageModel();
        model.setMessageType(0);
        model.setMessageTypeBaseModel(content);
        // Each call gets a new client sequence, and MessageModel's equals and hashCode key on that
        // sequence.
        model.setClientSeq(OIMMsgBeanConverterUtils.generateClientSeq());
        model.setMeSend(true);
        // The sender fields are read when the message is built. If the config has not set the user
        // yet, they are null.
        model.setSenderId(JIMSdk.getInstance().getCurrentUser().getUid());
        model.setSenderNickName(JIMSdk.getInstance().getCurrentUser().getNickname());
        model.setSenderAvatar(JIMSdk.getInstance().getCurrentUser().getAvatar());
        model.setMsgTime(TimeUtils.getCurrentTimeMillis());
        return model;
    }
}
