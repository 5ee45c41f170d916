/*
 * Syncs a user's contact data from the server into the local database: the friend list, the group
 * list, the friend subsets, and the set of online friend ids. Friend, group and online requests
 * are paged 500 rows at a time. The page counters, syncing flags, SPUtil keys and group buffers
 * live in public static fields, which FriendListCallback, FriendListSaveTask, GroupListCallback
 * and GroupListSaveTask read and advance before calling back here for the next page or the finish
 * step. A stored last-sync time of 0 asks for a full list; any other value asks only for changes
 * since then. Results are announced on the LiveDataBus channels updateFriendsList, updateGroupList
 * and updateSubsetList.
 */
package com.fenrovio.imsdk.contact;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtil;
import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenrovio.base.utils.LiveDataBus;
import com.fenrovio.base.utils.OnlineStatusHelper;
import com.fenrovio.imsdk.contact.api.ContactListApi;
import com.fenrovio.imsdk.contact.api.FriendDetailApi;
import com.fenrovio.imsdk.contact.api.GroupListApi;
import com.fenrovio.imsdk.contact.api.OnlineFriendIdsApi;
import com.fenrovio.imsdk.contact.api.SubsetListApi;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.http.HttpEngine;
import com.fenrovio.jimsdk.http.HttpListener;
import com.fenrovio.jimsdk.http.SimpleHttpCallback;
import com.fenrovio.jimsdk.http.core.HttpData;
import com.fenrovio.jimsdk.jetim.utils.TimeCutUtils;
import com.owen.im.internal.tool.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactInitializer {

    /**
     * Page of the friend list, counting from 1; each request starts at (friendPage - 1) * 500, so
     * page 3 starts at row 1000. beginFriendSync resets it to 1 and FriendListSaveTask advances it
     * through nextFriendPage.
     */
    public static int friendPage = 1;
    /**
     * Wall-clock time when page 1 was requested; finishFriendSync subtracts it from the current
     * time to get the sync's duration.
     */
    public static long friendSyncStartTime = 0;
    /**
     * TimeUtils time taken when page 1 was requested; finishFriendSync stores it as the next
     * since-time, so changes made while the sync ran are fetched again next time.
     */
    private static long friendSyncStartStamp = 0;

    /**
     * Marked volatile because HTTP callbacks and IO tasks write it while later callers of
     * beginFriendSync read it. While it is true, beginFriendSync returns without starting a second
     * sync.
     */
    public static volatile boolean friendSyncing = false;
    /**
     * SPUtil key holding the user's last friend sync time; beginFriendSync sets it and
     * finishFriendSync writes the new time under it.
     */
    public static String friendListSyncKey;

    public static int groupPage = 1;
    /**
     * Set by GroupListSaveTask when it saves page 1, then handed to finishGroupSync to become the
     * next group since-time.
     */
    public static long lastGroupSyncTime = 0;
    /**
     * Scratch buffers for one group page: GroupListSaveTask fills them, saves or deletes their
     * rows, then empties them before it returns.
     */
    public static List<GroupListEntity> activeGroups = new ArrayList<>();
    public static List<GroupListEntity> removedGroups = new ArrayList<>();
    public static String groupListSyncKey;
    /**
     * Guards against a second group sync while one is paging; GroupListCallback clears it on
     * failure or null data, and finishGroupSync clears it at the end.
     */
    public static boolean groupSyncing = false;

    /**
     * Online friend ids gathered across all online pages; updateFriendOnlineStatusInDb checks each
     * contact against this set.
     */
    public static Set<String> onlineFriendIds = new HashSet<>();
    public static int onlinePage = 1;

    public static boolean isFriendSyncing() {
        return friendSyncing;
    }

    public static boolean setFriendSyncing(boolean value) {
        return ContactInitializer.friendSyncing = value;
    }

    public static long getLastGroupSyncTime() {
        return lastGroupSyncTime;
    }

    public static long setLastGroupSyncTime(long value) {
        return ContactInitializer.lastGroupSyncTime = value;
    }

    public static List<GroupListEntity> getRemovedGroups() {
        return removedGroups;
    }

    public static List<GroupListEntity> getActiveGroups() {
        return activeGroups;
    }

    public static int getOnlinePage() {
        return onlinePage;
    }

    public static Set<String> getOnlineFriendIds() {
        return onlineFriendIds;
    }

    /**
     * True only once both a friend sync and a group sync have started for some user, since those
     * steps set the two keys before their first request.
     */
    public static boolean isSyncKeysReady() {
        return !TextUtils.isEmpty(friendListSyncKey) && !TextUtils.isEmpty(groupListSyncKey);
    }

    /**
     * 更新群组列表
     */
    public static void postUpdateGroupList(String msg) {
        // Runs setValue on the UI thread through ThreadUtils, so this can be called from any
        // thread; the friends channel uses postValue instead.
        ThreadUtils.runOnUiThread(() -> {
            LiveDataBus.getInstance().with("updateGroupList").setValue(msg);
        });
    }

    /**
     * 更新分组列表
     */
    public static void postUpdateSubsetList(String msg) {
        ThreadUtils.runOnUiThread(() -> {
            LiveDataBus.getInstance().with("updateSubsetList").setValue(msg);
        });
    }

    /**
     * Starts all three syncs: a friend sync (skipped if one is running), a group sync (skipped
     * while groupSyncing is set, using the same steps as startGroupSyncIfIdle), and a subset sync,
     * which runs on every call.
     */
    public static void startFullSync(String userUid) {
        beginFriendSync(userUid);
        if (!groupSyncing) {
            groupSyncing = true;
            groupPage = 1;
            groupListSyncKey = "GroupList_lastSyncTime_" + userUid;
            long lastSyncTime = SPUtil.getInstance().getLong(groupListSyncKey, 0);
            fetchGroupPage(userUid, lastSyncTime);
        }
        syncSubsetList(userUid);
    }

    public static void beginFriendSync(String userUid) {
        if (friendSyncing) {
            return;
        }
        // Page 1 makes startFriendListSync record the start times and set the syncing flag.
        friendPage = 1;
        friendListSyncKey = "ContactList_lastSyncTime_" + userUid;
        long lastSyncTime = SPUtil.getInstance().getLong(friendListSyncKey, 0);
        String.format("同步好友--------》key:%s，value:%s", friendListSyncKey, lastSyncTime);
        startFriendListSync(userUid, lastSyncTime);
    }

    /**
     * The argument is the user uid; it names the SPUtil key and goes into the request. After the
     * write ends, or at once on failure or an empty reply, listeners get updateSubsetList.
     */
    public static void syncSubsetList(String msg) {
        String lastSyncKey =  "SubsetList_lastSyncTime_" + msg;
        long subsetLastSyncTime = SPUtil.getInstance().getLong(lastSyncKey, 0);

        SubsetListApi subsetListApi = new SubsetListApi()
                .setUserUid(msg);
        // The since-time is left out when it is 0, so the first sync asks for every subset.
        if (subsetLastSyncTime != 0) {
            subsetListApi.setLastSyncTime(subsetLastSyncTime);
        }

        HttpEngine.postAsyncApp(subsetListApi, new SimpleHttpCallback<HttpData<List<SubsetEntity>>>(new HttpListener()) {
            @Override
            public void onFail(Exception e) {
                e.toString();
                notifySubsetUpdated("");
            }

            @Override
            public void onSucceed(HttpData data) {
                LogUtil.dTag("ContactInitializer", "onSucceed: "+data);
                if (data.getData() != null && !((List<SubsetEntity>) data.getData()).isEmpty()) {
                    ThreadUtils.executeByIo(new ThreadUtils.SimpleTask() {

                        @Override
                        public Object doInBackground() {
                            // Incremental reply: a row with delFlag 1 removes that subset and the
                            // contacts filed under its ugUuid, but only if the subset exists
                            // locally; a row with delFlag 0 is inserted.
                            if (subsetLastSyncTime != 0) {
                                List<SubsetEntity> rows = (List<SubsetEntity>) data.getData();
                                for (SubsetEntity entity : rows) {
                                    if (entity.getDelFlag() == 1) {
                                        if (DbManager.getInstance().getSubsetManager().existsSubset(entity.getUgUuid())) {
                                            DbManager.getInstance().getSubsetManager().deleteSubset(entity.getUgUuid());
                                            DbManager.getInstance().getContactManager().deleteContactsOfUser(entity.getUgUuid());
                                        }
                                    }
                                    if (entity.getDelFlag() == 0) {
                                        DbManager.getInstance().getSubsetManager().insertSubset(entity);
                                    }
                                }
                            } else {
                                // Full reply: the table is cleared and refilled, and only this
                                // branch stores a new since-time for subsets.
                                DbManager.getInstance().getSubsetManager().clearSubsets();
                                DbManager.getInstance().getSubsetManager().saveSubsets(((List<SubsetEntity>) data.getData()));
                                SPUtil.getInstance().put(lastSyncKey, TimeUtils.getCurrentTime());
                            }
                            return null;
                        }

                        @Override
                        public void onSuccess(Object result) {
                            notifySubsetUpdated("");
                        }

                    });
                } else {
                    // With rows, listeners are notified once the database write ends.
                    notifySubsetUpdated("");
                }
            }

        });
    }

    public static void reloadSubsetList(String msg) {
        syncSubsetList(msg);
    }

    /**
     * On page 1 this records the start times and sets the syncing flag. Every page asks for 500
     * rows from (friendPage - 1) * 500. FriendListCallback receives the same lastSyncTime, so all
     * pages of one sync use the same since-time.
     */
    public static void startFriendListSync(String userUid, long lastSyncTime) {
        if (friendPage == 1) {
            friendSyncStartTime = System.currentTimeMillis();
            friendSyncStartStamp = TimeUtils.getCurrentTime();
            setFriendSyncing(true);
        }
        ContactListApi contactListApi = new ContactListApi()
                .setPageNumber(friendPage)
                .setPageSize(500)
                .setPageStart((friendPage - 1) * 500)
                .setUserUid(userUid);
        // A 0 time is left out so the server returns the full list; otherwise the stored time is
        // passed through TimeCutUtils.formatTime and parsed back into a Long.
        if (0 != lastSyncTime) {
            contactListApi.setLastSyncTime(Long.valueOf(TimeCutUtils.formatTime(lastSyncTime)));
        }
        long startTime = System.currentTimeMillis();
        HttpEngine.postAsyncApp(contactListApi, new FriendListCallback(new HttpListener(), startTime, userUid, lastSyncTime));
    }

    /**
     * Requests one group page at groupPage with the same 500-row paging; it does not touch
     * groupSyncing, which its callers set before the first page.
     */
    public static void fetchGroupPage(String userUid, long lastSyncTime) {
        GroupListApi groupListApi = new GroupListApi()
                .setPageNumber(groupPage)
                .setPageSize(500)
                .setPageStart((groupPage - 1) * 500)
                .setUserUid(userUid);
        if (0 != lastSyncTime) {
            groupListApi.setLastSyncTime(Long.valueOf(TimeCutUtils.formatTime(lastSyncTime)));
        }
        HttpEngine.postAsyncApp(groupListApi, new GroupListCallback(new HttpListener(), lastSyncTime, userUid));
    }

    /**
     * 远程获取好友的用户信息
     */
    public static void fetchFriendDetail(String msg, String subsetId) {
        FriendDetailApi friendDetailApi = new FriendDetailApi()
                .setFriendUserUid(msg)
                .setUserUid(subsetId);
        HttpEngine.postAsyncApp(friendDetailApi, new SimpleHttpCallback<HttpData<ContactEntity>>(new HttpListener()) {
            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onSucceed(HttpData data) {
                if (data.getData() != null) {
                    ContactEntity contactEntity = (ContactEntity) data.getData();

                    //更新用户的在线状态
                    OnlineStatusHelper.getInstance().setOnline(contactEntity.isOnline(), contactEntity.getFriendUserUID());
                    DbManager.getInstance().getContactManager().insertContact(contactEntity);

                    if (!contactEntity.isUserTypeSystem() && !DbManager.getInstance().getSubsetManager().existsSubset(contactEntity.getUgUuid())) {
                        reloadSubsetList(subsetId);
                    }
                    LiveDataBus.getInstance().with("updateFriendsList").postValue("");
                }
            }
        });
    }

    /**
     * Synchronized so that two callers cannot both find groupSyncing false and start two group
     * syncs.
     */
    public static synchronized void startGroupSyncIfIdle(String msg) {
        if (groupSyncing) {
            return;
        }
        groupSyncing = true;
        groupPage = 1;
        groupListSyncKey = "GroupList_lastSyncTime_" + msg;
        long lastSyncTime = SPUtil.getInstance().getLong(groupListSyncKey, 0);
        fetchGroupPage(msg, lastSyncTime);
    }

    /**
     * Only non-empty values overwrite the stored name or avatar, and a group not found locally is
     * left alone; insertGroup then writes the whole entity back.
     */
    public static void updateGroupInfo(String groupId, String groupName, String avatar) {
        GroupListEntity groupListEntity = DbManager.getInstance().getGroupListManager().getGroup(groupId);
        if (groupListEntity != null) {
            if (!TextUtils.isEmpty(groupName)) {
                groupListEntity.setGroupName(groupName);
            }
            if (!TextUtils.isEmpty(avatar)) {
                groupListEntity.setGroupAvatar(avatar);
            }
            DbManager.getInstance().getGroupListManager().insertGroup(groupListEntity);
        }
    }

    public static void notifySubsetUpdated(String tag) {
        postUpdateSubsetList(tag);
    }

    public static void onFriendListLoaded(String userUid, ContactListApi.ContactsResult result) {
        finishFriendSync(userUid, result);
    }

    /**
     * Clears the flag first so a new sync may start, then stores the sync's start time as the next
     * incremental start. After that it refreshes online ids from page 1.
     */
    public static void finishFriendSync(String userUid, ContactListApi.ContactsResult result) {
        setFriendSyncing(false);
        long syncCostTime = System.currentTimeMillis() - friendSyncStartTime;
        SPUtil.getInstance().put(friendListSyncKey, friendSyncStartStamp);
        Long time = TimeUtils.getCurrentTime();
        String.format("同步好友--------》key:%s，value:%s", friendListSyncKey, time);
        LiveDataBus.getInstance().with("updateFriendsList").postValue("");
        // Resetting to page 1 makes fetchOnlineFriendIds clear the old id set when the first page
        // returns rows.
        onlinePage = 1;
        fetchOnlineFriendIds(userUid);
    }

    /**
     * The argument is sent as the user uid. Pages of 500 ids repeat until a page is shorter than
     * 500 or empty, and then the statuses are written to the database. A failed request ends the
     * chain without writing any statuses.
     */
    public static void fetchOnlineFriendIds(String fileTransferId) {
        OnlineFriendIdsApi onlineFriendIdsApi = new OnlineFriendIdsApi()
                .setUserUid(fileTransferId);
        onlineFriendIdsApi.setPageNumber(onlinePage)
                .setPageSize(500)
                .setPageStart((onlinePage - 1) * 500)
                .setUserUid(fileTransferId);

        HttpEngine.postAsyncApp(onlineFriendIdsApi, new SimpleHttpCallback<HttpData<OnlineFriendIdsApi.OnlineResult>>(new HttpListener()) {
            @Override
            public void onFail(Exception e) {
                String error = e.toString();
            }

            @Override
            public void onSucceed(HttpData data) {
                if (data.getData() != null && ((OnlineFriendIdsApi.OnlineResult) data.getData()).getRows() != null
                        && !((OnlineFriendIdsApi.OnlineResult) data.getData()).getRows().isEmpty()) {
                    // The set is cleared only when page 1 has rows; if page 1 comes back empty,
                    // the ids already in the set are used as they are.
                    if (getOnlinePage() == 1) {
                        getOnlineFriendIds().clear();
                    }
                    getOnlineFriendIds().addAll(((OnlineFriendIdsApi.OnlineResult) data.getData()).getRows());

                    // A full page of 500 asks for the next page, while 499 or fewer ends the
                    // chain. If the last page holds exactly 500 ids, one more request returns
                    // empty and takes the else branch below.
                    if (((OnlineFriendIdsApi.OnlineResult) data.getData()).getRows().size() >= 500) {
                        onlinePage++;
                        fetchOnlineFriendIds(fileTransferId);
                    } else {
                        updateFriendOnlineStatusInDb();
                    }
                } else {
                    updateFriendOnlineStatusInDb();
                }
            }
        });
    }

    /**
     * On an IO thread, sets every stored contact's status to 1 if its friend uid is in
     * onlineFriendIds and 0 otherwise, updates OnlineStatusHelper to match, and then posts
     * updateFriendsList.
     */
    public static void updateFriendOnlineStatusInDb() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                List<ContactEntity> allContactList = DbManager.getInstance().getContactManager().getAllContacts();
                for (ContactEntity contact : allContactList) {
                    if (getOnlineFriendIds().contains(contact.getFriendUserUID())) {
                        DbManager.getInstance().getContactManager().updateContactStatus(contact.getFriendUserUID(), 1);
                        OnlineStatusHelper.getInstance().setOnline(true, contact.getFriendUserUID());
                    } else {
                        DbManager.getInstance().getContactManager().updateContactStatus(contact.getFriendUserUID(), 0);
                        OnlineStatusHelper.getInstance().setOnline(false, contact.getFriendUserUID());
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                LiveDataBus.getInstance().with("updateFriendsList").postValue("");
            }
        });
    }

    public static void loadNextOnlinePage(String userUid) {
        fetchOnlineFriendIds(userUid);
    }

    /**
     * Returns the page number before incrementing it; nextFriendPage and nextGroupPage follow the
     * same rule.
     */
    public static int nextOnlinePage() {
        return ContactInitializer.onlinePage++;
    }

    public static void refreshFriendOnlineStatus() {
        updateFriendOnlineStatusInDb();
    }

    public static void restartFriendSync(String userUid, long lastSyncTime) {
        startFriendListSync(userUid, lastSyncTime);
    }

    public static int nextFriendPage() {
        return ContactInitializer.friendPage++;
    }

    public static boolean setGroupSyncing(boolean value) {
        return ContactInitializer.groupSyncing = value;
    }

    public static void completeGroupSync(long lastSyncTime) {
        finishGroupSync(lastSyncTime);
    }

    public static void loadNextGroupPage(String userUid, long lastSyncTime) {
        fetchGroupPage(userUid, lastSyncTime);
    }

    public static int nextGroupPage() {
        return ContactInitializer.groupPage++;
    }

    /**
     * A since-time is stored only when it is positive, so a 0 keeps the old stored value. The flag
     * is cleared before listeners are told, so a listener may start the next sync.
     */
    public static void finishGroupSync(long lastSyncTime) {
        if (lastSyncTime > 0) {
            SPUtil.getInstance().put(groupListSyncKey, lastSyncTime);
        }
        groupSyncing = false;
        postUpdateGroupList("");
    }

    /**
     * Removes the group only from the database; the activeGroups and removedGroups buffers are not
     * changed.
     */
    public static void deleteGroup(String groupId) {
        DbManager.getInstance().getGroupListManager().deleteGroup(groupId);
    }
}
