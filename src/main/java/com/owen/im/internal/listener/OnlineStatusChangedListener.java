/*
 * Single-method listener for a user's online flag changing, with an extra string.
 */
package com.owen.im.internal.listener;

public interface OnlineStatusChangedListener {
    void onUserOnlineStatusChanged(String userId, boolean online, String extra);
}
