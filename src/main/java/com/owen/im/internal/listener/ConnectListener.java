/*
 * Listener reporting connection status codes, and disconnects with a code and a message.
 */
package com.owen.im.internal.listener;

public interface ConnectListener {

    void onStatusChange(int statusCode);

    void onDisconnect(int code, String message);
}
