/*
 * Receives one page of the group list. A null body only clears groupSyncing, an empty page
 * completes the sync, and a page with rows goes to GroupListSaveTask on an IO thread.
 */
package com.fenrovio.imsdk.contact;

import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.imsdk.contact.api.GroupListApi;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;

class GroupListCallback extends SimpleHttpCallback<HttpData<GroupListApi.GroupResult>> {
    public final String userUid;
    public final long lastSyncTime;

    public GroupListCallback(HttpListener listener, long lastSyncTime, String userUid) {
        super(listener);
        this.lastSyncTime = lastSyncTime;
        this.userUid = userUid;
    }

    @Override
    public void onFail(Exception e) {
        String error = e.toString();
        // Clearing the flag lets startGroupSyncIfIdle run again; the stored since-time is not
        // changed.
        ContactInitializer.setGroupSyncing(false);
    }

    @Override
    public void onSucceed(HttpData data) {
        if (data.getData() == null) {
            ContactInitializer.setGroupSyncing(false);
            return;
        }
        if (((GroupListApi.GroupResult) data.getData()).getRows() == null || ((GroupListApi.GroupResult) data.getData()).getRows().isEmpty()) {
            // An empty page ends paging and hands finishGroupSync the time already held in
            // lastGroupSyncTime.
            ContactInitializer.completeGroupSync(ContactInitializer.getLastGroupSyncTime());
            return;
        }
        ThreadUtils.executeByIo(new GroupListSaveTask(this, data));
    }
}
