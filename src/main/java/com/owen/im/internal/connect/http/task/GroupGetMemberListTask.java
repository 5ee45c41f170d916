/*
 * Syncs a group's member list from the server into the local database, then refreshes the members'
 * activity scores and reports the cached list to a listener on the UI thread. run() chains the
 * steps in a fixed order: an incremental member sync paged by a saved time cursor, a robot list
 * upsert, and an activity-score refresh. The score refresh is throttled by a configurable
 * interval. Both the member cursor and the score timestamp live in SDKSPUtils under keys built
 * from the token and group id, and the instance field pageNumber drives the recursive score
 * paging.
 */
package com.owen.im.internal.connect.http.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.SDKSPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.owen.im.R;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.http.api.GroupGetMemberActivePointsListApi;
import com.owen.im.internal.connect.http.api.RobotListApi;
import com.owen.im.internal.connect.http.api.SyncGroupMembersApi;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.logger.SDKLogger;
import com.owen.im.utils.BootInfoSpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群成员列表
 */
public class GroupGetMemberListTask implements Runnable {
    public IMCore imCore;
    public String groupId;
    public GroupGetMemberListener listener;
    public boolean syncFirst;
    /**
     * Read and incremented by fetchActivePoints as it recurses through score pages; nothing here
     * sets it back to 1.
     */
    public int pageNumber = 1;//当前第几页

    public GroupGetMemberListTask(IMCore imCore, String groupId, boolean syncFirst, GroupGetMemberListener listener) {
        this.imCore = imCore;
        this.groupId = groupId;
        this.syncFirst = syncFirst;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (groupId == null || TextUtils.isEmpty(groupId)) {
            SDKLogger.e("获取群聊信息异常");
            // 1401 is the code reported when no group id was given.
            notifyFail(1401, StringUtils.getString(R.string.error_group_no_group_id));
            return;
        }

        // With syncFirst, the listener gets the members already cached in the database before any
        // network sync, because refreshActivePoints calls notifyMembers.
        if (syncFirst) {
            refreshActivePoints();
        }

        // The value is true once any page of records was handled, even if a later page failed, so
        // it means "something was processed" and not "every page succeeded".
        boolean syncOk = syncMembers();

        // Robots are loaded whatever the sync result, so they reach the database even when the
        // member sync fails.
        loadRobots();

        // With syncFirst and no member data processed, the second refresh is skipped, since the
        // listener already has the cached list. Without syncFirst the refresh below is the only
        // one.
        if (syncFirst && !syncOk) {
            return;
        }

        refreshActivePoints();
    }

    // 增量同步群成员：仅拉取 lastSyncTime 之后变更的成员(含离开标记)
    // 返回是否处理过成员数据
    public final boolean syncMembers() {
        boolean allOk = true;
        boolean synced = false;
        boolean hasMore = true;
        int currentPage = 1;
        long latestTime = 0L;
        // The cursor is stored per token and group, so different sessions or groups never share a
        // sync time.
        String lastTimeKey = "GMList_lastTime_" + imCore.getToken() + groupId;
        long lastSyncTime = 0L;
        try {
            // A read failure leaves the cursor at 0, which asks the server for a full sync.
            lastSyncTime = SDKSPUtils.getInstance().getLong(lastTimeKey, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        while (hasMore) {
            SyncGroupMembersApi.Response resp;
            try {
                SyncGroupMembersApi api = new SyncGroupMembersApi()
                        .setUserUid(imCore.getToken())
                        .setGroupId(groupId)
                        .setPageNumber(currentPage)
                        .setPageSize(500)
                        .setLastSyncTime(lastSyncTime);
                resp = HttpClient.request(api, new TypeToken<SyncGroupMembersApi.Response>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
                allOk = false;
                break;
            }
            // A null page ends the loop and clears allOk; an empty page ends it as the last page.
            // A run with no changes still leaves latestTime at 0, so no cursor is saved.
            if (resp == null || resp.getRecords() == null || resp.getRecords().isEmpty()) {
                if (resp == null || resp.getRecords() == null) {
                    allOk = false;
                }
                break;
            }
            try {
                List<GroupMember> records = resp.getRecords();
                // The first record of page 1 supplies the new cursor, which is saved only after
                // the loop. If it is 1700 and every page succeeds, the next run sends lastSyncTime
                // 1700.
                if (currentPage == 1 && !records.isEmpty()) {
                    latestTime = records.get(0).getLatestUpdateTime();
                }
                SDKLogger.d("获取群聊成员列表成功");
                for (GroupMember member : resp.getRecords()) {
                    // Records flagged with isDel 1 are members who left, so they are removed
                    // locally. Every other record is upserted with the flag true; robots below use
                    // false.
                    if (1 == member.getIsDel()) {
                        imCore.getDbManager().getSqlGroupMember().deleteMember(groupId, member.getUserUid());
                    } else {
                        imCore.getDbManager().getSqlGroupMember().insertOrUpdateMember(groupId, member, true);
                    }
                }
                // 当前页数据量等于 pageSize 则继续拉取，否则视为最后一页
                hasMore = records.size() >= 500;
                if (hasMore) {
                    currentPage++;
                }
                synced = true;
            } catch (Exception e) {
                // Marked as synced even on a processing error, because rows from this page may
                // already have been written.
                synced = true;
                e.printStackTrace();
                allOk = false;
                break;
            }
        }

        // A partial failure keeps the old cursor, so the next run asks again from the same point
        // rather than skipping changes from pages that were never fetched.
        if (allOk && latestTime > 0) {
            try {
                SDKSPUtils.getInstance().put(lastTimeKey, latestTime);
            } catch (Exception e) {
                SDKLogger.e("保存同步时间失败: " + e.getMessage());
            }
        }
        return synced;
    }

    // 拉取群成员活跃度
    public final void fetchActivePoints(String memberListActivityKey, long lastSyncTime, List<GroupMember> groupMemberList) {
        // The page size of 500 matches the member sync. The page number comes from the shared
        // field, not from a parameter.
        GroupGetMemberActivePointsListApi groupGetMemberActivePointsListApi = new GroupGetMemberActivePointsListApi()
                .setPageNumber(pageNumber)
                .setGroupId(groupId)
                .setPageSize(500);
        // A zero timestamp, meaning scores were never fetched, leaves the server filter unset,
        // which requests all scores.
        if (0 != lastSyncTime) {
            groupGetMemberActivePointsListApi.setLastSyncTime(lastSyncTime);
        }
        try {
            GroupGetMemberActivePointsListApi.Response response = HttpClient.request(
                    groupGetMemberActivePointsListApi,
                    new TypeToken<GroupGetMemberActivePointsListApi.Response>() {
                    });
            if (response != null && response.getItems() != null) {
                for (GroupGetMemberActivePointsListApi.Response.Records records : response.getItems()) {
                    imCore.getDbManager().getSqlGroupMember().updateMemberScores(groupId, records.getMemberUid(), records.getActivityScore(), records.getDailyScore());
                }
                // Each extra page is one more recursive call, so a group with 4 score pages runs
                // this method 4 times before the timestamp is stored.
                if (response.getCurrentPage() < response.getPages()) { //总页数
                    pageNumber++;
                    //递归调用
                    fetchActivePoints(memberListActivityKey, lastSyncTime, groupMemberList);
                } else {
                    // The timestamp is written only after the last page. A null response or an
                    // exception leaves the old time, so the next refresh fetches again.
                    SDKSPUtils.getInstance().put(memberListActivityKey, TimeUtils.currentTimeMillis()); //成员列表,上次获取活跃度的时间
                }
            }
        } catch (Exception e) {
        }
    }

    // 获取机器人列表
    public final void loadRobots() {
        try {
            RobotListApi robotListApi = new RobotListApi().setGroupId(groupId);
            // Uses requestSync, unlike the other requests here, with false as its third argument.
            List<RobotListApi.RobotModel> robots = HttpClient.requestSync(robotListApi,
                    new TypeToken<List<RobotListApi.RobotModel>>() {
                    }, false);
            if (robots != null) {
                for (RobotListApi.RobotModel mode : robots) {
                    GroupMember saveMember = new GroupMember();
                    // Concatenating with "" turns the robot uid into its string form, since
                    // members are keyed by a string uid.
                    saveMember.setUserUid(mode.getUserUid() + "");
                    saveMember.setUserNickname(mode.getRobotName());
                    saveMember.setUserAvatar(mode.getHeadPhoto());
                    // 机器人角色
                    saveMember.setRole(3);
                    imCore.getDbManager().getSqlGroupMember().insertOrUpdateMember(groupId, saveMember, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 刷新成员活跃度
    public final void refreshActivePoints() {
        // An empty local list returns before notifying, so the listener hears nothing and no score
        // fetch happens.
        List<GroupMember> groupMemberList = imCore.getDbManager().getSqlGroupMember().getGroupMembers(groupId);
        if (groupMemberList.isEmpty()) {
            return;
        }
        notifyMembers(groupMemberList);
        String memberListActivityKey = "GroupMemberListActivity_" + imCore.getToken() + groupId;
        // 获取群聊成员列表对应的同步时间
        long lastSyncTime = SDKSPUtils.getInstance().getLong(memberListActivityKey, 0);
        String stringInfo = BootInfoSpUtil.getInstance().getBootInfo();
        // Interval in seconds. The boot config can override it, and a value of 0 or less turns
        // score fetching off.
        long memberActivePointsInterval = 300L; //群聊页面群成员活跃积分同步间隔,5分钟接口拉取一次
        try {
            JSONObject strObject = new JSONObject(stringInfo);
            // getJSONObject throws when mConfigInfo is absent; the catch below then skips the
            // fetch entirely.
            JSONObject mConfigInfo = strObject.getJSONObject("mConfigInfo");

            if (mConfigInfo.has("member_active_points_interval")) {
                memberActivePointsInterval = mConfigInfo.getLong("member_active_points_interval");
            }
            if (memberActivePointsInterval > 0) {
                // The stored time is in milliseconds and the interval in seconds, hence the
                // division. For example, last = 1,000,000 and now = 1,400,000 gives 400 s, which
                // is more than 300, so scores are fetched.
                long currentSyncTime = (TimeUtils.currentTimeMillis() - lastSyncTime) / 1000; //初始化0,表示需要拉取
                if (currentSyncTime > memberActivePointsInterval) { //当前时间距离上次获取群聊成员活跃度时间超出 对应的间隔时间
                    fetchActivePoints(memberListActivityKey, lastSyncTime, groupMemberList);
                    // Raised after the fetch so observers reload scores now held in the database.
                    imCore.getEventCallback().onGroupUpdated(imCore.getDbManager().getSqlGroup().getGroup(groupId));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void notifyFail(final int code, final String msg) {
        if (listener != null) {
            // Both notify methods post to the UI thread and do nothing when no listener is set.
            ThreadUtils.runOnUiThread(() -> listener.onFail(code, msg));
        }
    }

    public final void notifyMembers(List<GroupMember> members) {
        if (listener != null) {
            ThreadUtils.runOnUiThread(() -> listener.onSuccess(members));
        }
    }
}
