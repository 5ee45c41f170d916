/*
 * Pairs a ConversationInfo and its dialog type with a contact or group entity that the caller sets
 * later. Name and avatar come from the group when one is set, else from the contact, else they are
 * null. User type and online state come from the contact only. The last message is converted to a
 * MessageModel on first request and then cached.
 */
package com.fenrovio.jimsdk.jetim.model.conversation;

import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;

/**
 * A conversation with the contact or group it is with, which the screen looks up and sets.
 */
public class ConversationInfoEx {
    private final ConversationInfo conversationInfo;
    private final int dialogType;
    private ContactEntity contact;
    private GroupListEntity group;
    private MessageModel msgBean;

    public ConversationInfoEx(ConversationInfo conversationInfo, int dialogType) {
        this.conversationInfo = conversationInfo;
        this.dialogType = dialogType;
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    /**
     * 0 a single chat, 1 a group chat.
     */
    public int getDialogType() {
        return dialogType;
    }

    public ContactEntity getContact() {
        return contact;
    }

    public void setContact(ContactEntity contact) {
        this.contact = contact;
    }

    public GroupListEntity getGroup() {
        return group;
    }

    public void setGroup(GroupListEntity group) {
        this.group = group;
    }

    public String getUserName() {
        // A set group wins even when a contact is also set, whatever the dialog type.
        if (group != null) {
            return group.getGroupName();
        }
        return contact == null ? null : contact.getNickNameOrRemark();
    }

    public String getAvatar() {
        if (group != null) {
            return group.getGroupAvatar();
        }
        return contact == null ? null : contact.getAvatar();
    }

    public int getUserType() {
        return contact == null ? 0 : contact.getUserType();
    }

    /**
     * Online only when the contact's status equals 1; no contact, or any other status, means
     * offline.
     */
    public boolean isOnline() {
        return contact != null && contact.getOnlineStatus() == 1;
    }

    /**
     * The last message, as the chat list shows it.
     */
    public MessageModel getMsgBean() {
        // Converts once and keeps the result, so later changes to the entity's last message are
        // not seen. While there is no last message, this returns null and checks again on the next
        // call.
        if (msgBean == null && conversationInfo.getLastMsg() != null) {
            msgBean = OIMMsgBeanConverterUtils.toMessageModel(conversationInfo.getLastMsg());
        }
        return msgBean;
    }
}
