/*
 * Single callback delivering the MsgBean found by a search.
 */
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.MsgBean;

public interface SearchGroupTopMessageResultCallback {
    void onResult(MsgBean msgBean);
}
