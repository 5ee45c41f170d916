package com.fenrovio.jimsdk.jetim.task.buss;

import com.owen.im.OIM;

/**
 * The IM core's member lookup, run for the logged-in IM session.
 */
public class GroupGetMemberInfoTaskSync extends com.owen.im.internal.connect.http.task.GroupGetMemberInfoTaskSync {

    public GroupGetMemberInfoTaskSync(String groupId, String ownerUid) {
        super(OIM.getInstance().imCore, groupId, ownerUid);
    }
}
