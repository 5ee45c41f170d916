/*
 * Receives one page of the friend list requested by ContactInitializer.startFriendListSync. It
 * keeps the user uid and since-time, so the next page uses the same window. A reply with rows goes
 * to FriendListSaveTask on an IO thread; a null reply or one without rows goes straight to
 * ContactInitializer.onFriendListLoaded, which finishes the sync.
 */
package com.fenrovio.imsdk.contact;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.imsdk.contact.api.ContactListApi;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;

import java.util.List;

class FriendListCallback extends SimpleHttpCallback<HttpData<ContactListApi.ContactsResult>> {
    /**
     * Wall-clock time at which this page's request was sent.
     */
    public final long startTime;
    public final String userUid;
    public final long lastSyncTime;

    public FriendListCallback(HttpListener listener, long startTime, String userUid, long lastSyncTime) {
        super(listener);
        this.startTime = startTime;
        this.userUid = userUid;
        this.lastSyncTime = lastSyncTime;
    }

    @Override
    public void onFail(Exception e) {
        // Clears the flag so a later beginFriendSync can start again; the stored since-time is not
        // changed. If a user is logged in, the remark of contact 100002 is set to the localized
        // file-helper string, and then updateFriendsListFailed is posted.
        ContactInitializer.setFriendSyncing(false);
        String error = e.toString();
        if (SpManager.getInstance().getLoginInfo() != null) {
            DbManager.getInstance().getContactManager().updateContactRemark("100002", StringUtils.getString(R.string.contact_file_helper));
        }
        LiveDataBus.getInstance().with("updateFriendsListFailed").postValue("");
    }

    @Override
    public void onSucceed(HttpData data) {
        long successTime = System.currentTimeMillis();
        if (data.getData() == null) {
            // A null body still finishes the sync, which stores the start stamp and refreshes the
            // online ids.
            ContactInitializer.onFriendListLoaded(userUid, null);
            return;
        }
        List<ContactEntity> rows = ((ContactListApi.ContactsResult) data.getData()).getRows();
        if (rows == null || rows.isEmpty()) {
            ContactInitializer.onFriendListLoaded(userUid, (ContactListApi.ContactsResult) data.getData());
            return;
        }
        ThreadUtils.executeByIo(new FriendListSaveTask(this, rows, data));
    }
}
