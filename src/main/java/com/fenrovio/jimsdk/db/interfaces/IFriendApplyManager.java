/*
 * Declares storage for friend applications: single and batch inserts, a map of all applications,
 * an unread count, and a status update that takes the status before the applyId. insert, insertAll
 * and getUnreadCount forward to the matching abstract methods.
 */
package com.fenrovio.jimsdk.db.interfaces;

import com.fenrovio.jimsdk.db.entity.FriendApplyEntity;

import java.util.List;
import java.util.Map;

public interface IFriendApplyManager {

    void insertApply(FriendApplyEntity apply);

    void saveApplies(List listApplies);

    Map getAllApplies();

    int getUnreadApplyCount();

    void updateApplyStatus(int status, String applyId);

    // The names the screens call these by
    default void insert(FriendApplyEntity apply) {
        insertApply(apply);
    }

    default void insertAll(List applies) {
        saveApplies(applies);
    }

    default int getUnreadCount() {
        return getUnreadApplyCount();
    }
}
