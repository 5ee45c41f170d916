/*
 * Turns a raw list of IM core conversations into ConversationInfoEx objects, each taking its
 * dialog type from its entity.
 */
package com.fenrovio.jimsdk.jetim.utils;

import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfo;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfoEx;
import com.owen.im.internal.connect.db.model.ConversationEntity;

import java.util.ArrayList;
import java.util.List;

public class OIMSdkConversationUtils {

    /**
     * The IM core's conversations (ConversationEntity) for the contact pickers.
     */
    public static List<ConversationInfoEx> toConversationInfoExList(List conversations) {
        List<ConversationInfoEx> result = new ArrayList<>();
        // Null input gives an empty list, so callers never get null.
        if (conversations == null) {
            return result;
        }
        for (Object item : conversations) {
            // The list is untyped: items that are not ConversationEntity are skipped without
            // notice, and the order of the rest is kept.
            if (item instanceof ConversationEntity) {
                ConversationEntity entity = (ConversationEntity) item;
                result.add(new ConversationInfoEx(new ConversationInfo(entity), entity.getDialogType()));
            }
        }
        return result;
    }
}
