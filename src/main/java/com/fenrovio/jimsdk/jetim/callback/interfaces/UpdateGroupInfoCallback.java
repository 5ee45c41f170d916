/*
 * IMCenter's default conversation handler calls this with each non-null changed group.
 */
package com.fenrovio.jimsdk.jetim.callback.interfaces;

import com.owen.im.internal.connect.db.model.GroupEntity;

public interface UpdateGroupInfoCallback {
    void onUpdate(GroupEntity groupEntity);
}
