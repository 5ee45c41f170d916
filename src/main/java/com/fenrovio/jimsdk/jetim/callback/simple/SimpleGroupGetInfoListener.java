package com.fenrovio.jimsdk.jetim.callback.simple;

import com.owen.im.callback.interfaces.GroupGetInfoListener;
import com.owen.im.internal.connect.db.model.GroupEntity;

/**
 * Turns the IM core's group-info events into the callbacks the screens override: the cached
 * group first, then the server's, each followed by the user's role in it.
 */
public abstract class SimpleGroupGetInfoListener implements GroupGetInfoListener {

    @Override
    public void onLocalLoaded(GroupEntity groupEntity) {
        onCacheResult(groupEntity);
        if (groupEntity != null) {
            onRoleResult(groupEntity, groupEntity.getUserGroupRole());
        }
    }

    @Override
    public void onLoaded(GroupEntity groupEntity) {
        onSuccess(groupEntity);
        if (groupEntity != null) {
            onRoleResult(groupEntity, groupEntity.getUserGroupRole());
        }
    }

    @Override
    public void onGroupUnavailable(GroupEntity groupEntity, int status) {
        onGroupInvalid(groupEntity, status);
    }

    public void onSuccess(GroupEntity groupEntity) {
    }

    public void onCacheResult(GroupEntity groupEntity) {
    }

    public void onRoleResult(GroupEntity groupEntity, int userGroupRole) {
    }

    public void onGroupInvalid(GroupEntity groupEntity, int code) {
    }

    @Override
    public void onFail(int code, String message) {
    }
}
