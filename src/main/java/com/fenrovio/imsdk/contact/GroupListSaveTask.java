/*
 * Saves one page of groups on an IO thread. It sorts the rows into ContactInitializer's shared
 * activeGroups and removedGroups buffers, pushes each active group's status to OIM, saves and
 * deletes those rows, and empties both buffers. On success it requests the next page or completes
 * the group sync.
 */
package com.fenrovio.imsdk.contact;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.imsdk.contact.api.GroupListApi;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.owen.im.OIM;
import com.owen.im.internal.tool.TimeUtils;

class GroupListSaveTask extends ThreadUtils.SimpleTask<Object> {

    public final GroupListCallback outer;
    public final HttpData data;

    public GroupListSaveTask(GroupListCallback outer, HttpData data) {
        this.outer = outer;
        this.data = data;
    }

    /**
     * 群同步
     */
    private static void syncGroupStatus(GroupListEntity entity) {
        OIM.getInstance().getGroupInfoManager().updateGroupStatus(entity.getGroupId(), entity.getGroupStatus());
    }

    @Override
    public Object doInBackground() {
        // The first page's time is taken before its rows are written, and finishGroupSync later
        // stores it as the next incremental start.
        if (ContactInitializer.groupPage == 1) {
            ContactInitializer.setLastGroupSyncTime(TimeUtils.getCurrentTime());
        }
        // A row with groupStatus 2 or leaveGroupStatus 1 counts as gone. In an incremental sync it
        // is queued for deletion only if it exists locally; in a full sync it is skipped. Every
        // other row gets pinyin and is queued for saving.
        if (outer.lastSyncTime > 0) {
            for (GroupListEntity entity : ((GroupListApi.GroupResult) data.getData()).getRows()) {
                if (entity.getGroupStatus() == 2 || entity.getLeaveGroupStatus() == 1) {
                    GroupListEntity existed = DbManager.getInstance().getGroupListManager().getGroup(entity.getGroupId());
                    if (existed != null) {
                        ContactInitializer.getRemovedGroups().add(entity);
                    }
                } else {
                    entity.generatePy();
                    ContactInitializer.getActiveGroups().add(entity);
                }
            }
        } else {
            for (GroupListEntity entity : ((GroupListApi.GroupResult) data.getData()).getRows()) {
                if (entity.getGroupStatus() != 2 && entity.getLeaveGroupStatus() != 1) {
                    entity.generatePy();
                    ContactInitializer.getActiveGroups().add(entity);
                }
            }
        }

        // Only active groups are pushed to OIM; groups marked for removal are deleted below
        // without a status push.
        ContactInitializer.getActiveGroups().forEach(GroupListSaveTask::syncGroupStatus);

        DbManager.getInstance().getGroupListManager().saveGroups(ContactInitializer.getActiveGroups());
        DbManager.getInstance().getGroupListManager().deleteAll(ContactInitializer.getRemovedGroups());

        // The buffers are static and shared, so they must be emptied before the next page reuses
        // them.
        ContactInitializer.getActiveGroups().clear();
        ContactInitializer.getRemovedGroups().clear();
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        // A full page of 500 advances groupPage and requests the next page with the same
        // since-time. Anything shorter completes the sync with the time recorded when page 1 was
        // saved.
        if (((GroupListApi.GroupResult) data.getData()).getRows().size() >= 500) {
            ContactInitializer.nextGroupPage();
            ContactInitializer.loadNextGroupPage(outer.userUid, outer.lastSyncTime);
        } else {
            ContactInitializer.completeGroupSync(ContactInitializer.getLastGroupSyncTime());
        }
    }
}
