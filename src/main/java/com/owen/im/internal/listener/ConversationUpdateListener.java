/*
 * Listener for one conversation's change, list changes carrying an error code, and failures keyed
 * by sid and command.
 */
package com.owen.im.internal.listener;

import java.util.List;

public interface ConversationUpdateListener {

    void onConversationChanged(String session_id, String msg);

    void onConversationListChanged(int errCode, List sessionListEntities);

    void onFail(int sid, String cmd);
}
