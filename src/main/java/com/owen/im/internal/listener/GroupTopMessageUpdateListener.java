/*
 * Callback that takes the id of a group whose top message was updated.
 */
package com.owen.im.internal.listener;


public interface GroupTopMessageUpdateListener {
    void onGroupTopMessageUpdated(String groupId);
}
