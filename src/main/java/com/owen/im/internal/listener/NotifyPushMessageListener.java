/*
 * Callback that is handed a MsgBean plus a flag saying whether it is new.
 */
package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

public interface NotifyPushMessageListener {
    void onNotifyPush(MsgBean msgBean, boolean isNew);
}
