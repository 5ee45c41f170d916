/*
 * Single-method callback that is handed one int holding an unread message count.
 */
package com.owen.im.internal.listener;


public interface ConversationGeAllUnReadCountListener {
    void onResult(int unreadCount);
}
