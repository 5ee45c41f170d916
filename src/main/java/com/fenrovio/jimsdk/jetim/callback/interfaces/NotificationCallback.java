/*
 * Asked to clear the shown notifications, or to show one for a message.
 */
package com.fenrovio.jimsdk.jetim.callback.interfaces;

import com.fenrovio.jimsdk.jetim.model.MessageModel;

public interface NotificationCallback {
    void onClear();

    void onNotify(MessageModel model);
}
