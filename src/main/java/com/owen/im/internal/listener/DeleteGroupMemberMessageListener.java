/*
 * Callback that receives an array of conversation ids reported as changed.
 */
package com.owen.im.internal.listener;


public interface DeleteGroupMemberMessageListener {
    void onConversationsChanged(String[] conversationIds);
}
