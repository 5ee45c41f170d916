/*
 * Told when an online flag changes, together with the id it concerns.
 */
package com.fenrovio.jimsdk.jetim.callback.interfaces;

public interface OnlineStatusCallback {
    void onOnlineStatusChanged(boolean isOnline, String id);
}
