/*
 * Listener handed a user id when a friend is added, removed or blocked.
 */
package com.owen.im.internal.listener;

public interface FriendStatusChangeListener {
    void onFriendAdded(String userId);
    void onFriendRemoved(String userId);
    void onFriendBlocked(String userId);
}
