/*
 * Callback that is handed a received MsgBean together with its target id string.
 */
package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

public interface MessageReceiveListener {
    void onMessageReceive(MsgBean msgBean, String targetId);
}
