/*
 * Callback that reports one message's read status along with its read count and total count.
 */
package com.owen.im.internal.listener;


public interface ReadStatusChangedListener {
    void onReadStatusChanged(String targetId, String msgId, int status, long readCount, long totalCount);
}
