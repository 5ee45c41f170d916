/*
 * Callback that receives a MsgBean so it can be processed before further handling.
 */
package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

public interface PreprocessingCallback {
    void onPreprocess(MsgBean msgBean);
}
