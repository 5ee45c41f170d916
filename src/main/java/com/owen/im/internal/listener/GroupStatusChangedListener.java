/*
 * Listener receiving a changed group entity, or a group id with its new mute flag.
 */
package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.GroupEntity;

public interface GroupStatusChangedListener {
    void onGroupChanged(GroupEntity group);

    void onGroupMuteChanged(String groupId, boolean isMute);

}
