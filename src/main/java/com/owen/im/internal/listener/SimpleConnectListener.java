/*
 * No-op ConnectListener: both callbacks do nothing, so a subclass need override only the one it
 * uses.
 */
package com.owen.im.internal.listener;

public class SimpleConnectListener implements ConnectListener {
    @Override
    public void onStatusChange(int statusCode) {

    }

    @Override
    public void onDisconnect(int code, String message) {

    }
}
