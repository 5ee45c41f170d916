package com.fenrovio.jimsdk.jetim.utils;

import androidx.core.util.Pair;

import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;

public class ConvertMIMSDKConversationUtil {

    /**
     * The name and avatar of a chat from the local contacts or groups; null when it is unknown.
     */
    public static Pair<String, String> getNameAndAvatar(boolean isGroup, String id) {
        if (isGroup) {
            GroupListEntity group = DbManager.getInstance().getGroupListManager().getGroup(id);
            return group == null ? null : new Pair<>(group.getGroupName(), group.getGroupAvatar());
        }
        ContactEntity contact = DbManager.getInstance().getContactManager().getContact(id);
        return contact == null ? null : new Pair<>(contact.getNickNameOrRemark(), contact.getAvatar());
    }
}
