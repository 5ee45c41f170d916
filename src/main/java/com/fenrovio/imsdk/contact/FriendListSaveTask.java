/*
 * Writes one page of friend rows to the database on an IO thread. On success it either requests
 * the next page or finishes the friend sync.
 */
package com.fenrovio.imsdk.contact;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.imsdk.contact.api.ContactListApi;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.owen.im.OIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the callback that made it, to reuse its user uid and since-time, plus the page rows and
 * the raw reply passed to the finish step.
 */
class FriendListSaveTask extends ThreadUtils.SimpleTask<Object> {

    public final FriendListCallback outer;
    public final List<ContactEntity> rows;
    public final HttpData data;

    public FriendListSaveTask(FriendListCallback outer, List<ContactEntity> rows, HttpData data) {
        this.outer = outer;
        this.rows = rows;
        this.data = data;
    }

    @Override
    public Object doInBackground() {
        long saveStart = System.currentTimeMillis();
        List<ContactEntity> online = new ArrayList<>();
        List<ContactEntity> offline = new ArrayList<>();
        for (ContactEntity entity : rows) {
            // The file helper's nickname is replaced with the localized string, and generatePy
            // runs on each row before it is saved.
            if (entity.isUserFileHelper()) {
                entity.setNickname(StringUtils.getString(R.string.contact_file_helper));
            }
            entity.generatePy();
            // In an incremental sync, rows with status 1 are saved and any other status is deleted
            // locally and reported to OIM as no longer a friend. In a full sync every row is
            // saved, whatever its status.
            if (outer.lastSyncTime > 0) {
                if (entity.getStatus() == 1) {
                    online.add(entity);
                } else {
                    offline.add(entity);
                    OIM.getInstance().getMessageManager().updateFriendState(entity.getFriendUserUID(), false);
                }
            } else {
                online.add(entity);
            }
        }
        DbManager.getInstance().getContactManager().saveContacts(online);
        DbManager.getInstance().getContactManager().deleteAll(offline);
        long saveEnd = System.currentTimeMillis();
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        LiveDataBus.getInstance().with("updateFriendsList").postValue("");
        // A full page of 500 advances friendPage and requests the next page with the same
        // since-time. Because that page is not 1, the start times and flag are not reset. A
        // shorter page finishes the sync.
        if (rows.size() >= 500) {
            ContactInitializer.nextFriendPage();
            ContactInitializer.restartFriendSync(outer.userUid, outer.lastSyncTime);
        } else {
            ContactInitializer.onFriendListLoaded(outer.userUid, (ContactListApi.ContactsResult) data.getData());
        }
    }
}
