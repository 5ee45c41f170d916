/*
 * No-argument callback that signals locally stored messages should be refreshed.
 */
package com.owen.im.internal.listener;


public interface RefreshLocalMsgListener {
    void onRefresh();
}
