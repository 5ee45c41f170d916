/*
 * Callback pair delivering raw conversation lists on the initial load and on later updates.
 */
package com.owen.im.internal.connect.http.task.callback;

import java.util.List;

public interface ConversationCallback {
    void onConversationsLoaded(List conversations);

    void onConversationsUpdated(List conversations);
}
