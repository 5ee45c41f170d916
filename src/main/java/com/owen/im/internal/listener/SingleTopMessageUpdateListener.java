/*
 * Callback that takes the target id of a one-to-one chat whose top message changed.
 */
package com.owen.im.internal.listener;


public interface SingleTopMessageUpdateListener {
    void onSingleTopMessageUpdated(String targetId);
}
