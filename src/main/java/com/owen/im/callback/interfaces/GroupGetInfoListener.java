/*
 * Callback set for a group lookup: an entity via onLocalLoaded or onLoaded, unavailability with a
 * status, or an error.
 */
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.GroupEntity;

public interface GroupGetInfoListener {
    void onLocalLoaded(GroupEntity groupEntity);
    void onLoaded(GroupEntity groupEntity);
    void onGroupUnavailable(GroupEntity groupEntity, int status);
    void onFail(int code, String msg);
}
