/*
 * Front for group-member data. Reads, saves, updates and deletes go straight to the SQL member
 * store through imCore on the calling thread. Refreshes, single-member fetches and searches are
 * queued as tasks on ThreadManager's secondary pool and answer through the listener or callback.
 * refreshMember and getGroupMembers queue the same list task and differ only in its boolean flag.
 */
package com.owen.im.internal;

import com.owen.im.callback.interfaces.GroupGetMemberInfoListener;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.callback.interfaces.SearchMemberCallback;
import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.http.task.GroupGetMemberInfoTask;
import com.owen.im.internal.connect.http.task.GroupGetMemberListTask;
import com.owen.im.internal.connect.http.task.SearchMemberTask;
import com.owen.im.manager.ThreadManager;

/**
 * 群成员：本地 group_member_&lt;gid&gt; 表的读写，以及与服务端的同步和搜索
 */
public class GroupMemberManager {

    /**
     * Read afresh on every call, so all database access goes through whichever IMCore this holds
     * at that moment.
     */
    public IMCore imCore;

    public GroupMemberManager(IMCore imCore) {
        this.imCore = imCore;
    }

    /**
     * 同步服务端的成员变化后回调成员列表
     */
    public void refreshMember(String groupId, GroupGetMemberListener listener) {
        ThreadManager.getSecondaryPool().execute(new GroupGetMemberListTask(imCore, groupId, false, listener));
    }

    /**
     * 从服务端获取单个群成员并保存
     */
    public void getGroupMemberInfo(String groupId, String userId, GroupGetMemberInfoListener listener) {
        // Returns at once; the listener gets the outcome once the task has run.
        ThreadManager.getSecondaryPool().execute(new GroupGetMemberInfoTask(imCore, groupId, userId, listener));
    }

    /**
     * 先回调本地成员列表，再同步服务端并再次回调
     */
    public void getGroupMembers(String groupId, GroupGetMemberListener listener) {
        ThreadManager.getSecondaryPool().execute(new GroupGetMemberListTask(imCore, groupId, true, listener));
    }

    public GroupMember getMember(String groupId, String userId) {
        // Blocks the calling thread on a database read, unlike the pool-based methods.
        return imCore.getDbManager().getSqlGroupMember().getMemberInfo(groupId, userId);
    }

    public void saveMember(String groupId, GroupMember member) {
        saveMember(groupId, member, true);
    }

    /**
     * inGroup false keeps the row but drops it from the member lists (status 1)
     */
    public void saveMember(String groupId, GroupMember member, boolean inGroup) {
        imCore.getDbManager().getSqlGroupMember().insertOrUpdateMember(groupId, member, inGroup);
    }

    /**
     * 服务端返回的成员存入本地；没有返回成员时不写
     */
    public void cacheMember(String groupId, GroupMember member) {
        // Lets a caller pass a possibly null server result directly. A member that is present is
        // always saved as in-group.
        if (member != null) {
            saveMember(groupId, member, true);
        }
    }

    public void updateMember(String groupId, GroupMember member) {
        imCore.getDbManager().getSqlGroupMember().updateMember(groupId, member);
    }

    public void removeMember(String groupId, String userId) {
        imCore.getDbManager().getSqlGroupMember().deleteMember(groupId, userId);
    }

    /**
     * 按昵称、备注或 uid 搜索；结果在主线程回调
     */
    public void searchMemberWithFilter(String groupId, String keyword, boolean matchNickname, boolean matchRemark, boolean matchUid, SearchMemberCallback callback) {
        ThreadManager.getSecondaryPool().execute(new SearchMemberTask(imCore, groupId, keyword, matchNickname, matchRemark, matchUid, callback));
    }

    public void searchMember(String groupId, String keyword, SearchMemberCallback callback) {
        // Enables all three match flags, so the keyword is tested against nickname, remark and
        // uid.
        searchMemberWithFilter(groupId, keyword, true, true, true, callback);
    }
}
