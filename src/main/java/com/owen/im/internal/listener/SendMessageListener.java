/*
 * Callbacks for a send's lifecycle: a start that comes with a PreprocessingCallback, then success,
 * or failure with its cause.
 */
package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

public interface SendMessageListener {
    void onSendStart(MsgBean msgBean, PreprocessingCallback callback);
    void onSendSuccess(MsgBean msgBean);
    void onSendFailed(MsgBean msgBean, Throwable throwable);
}
