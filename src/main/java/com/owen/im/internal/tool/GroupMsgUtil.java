/*
 * Static helpers for group messages that read the local member and group tables through an IMCore
 * passed on each call. They decide whether a sender has role 2, check visibility against a given
 * token, copy a member's display data onto a MsgBean, and fetch a member from the server when it
 * is not stored locally. Unlike the handler base class, they share no state: the token and group
 * id are parameters. storeMissingMember makes a blocking network request, while the other methods
 * only read the database.
 */
package com.owen.im.internal.tool;

import android.text.TextUtils;

import com.owen.im.internal.connect.IMCore;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.task.GroupGetMemberInfoTaskSync;

import java.util.List;

/**
 * 群消息通用计算逻辑独立工具。
 * 提供管理员判断、可见性判断、资料回填的静态实现。
 */
public class GroupMsgUtil {

    /**
     * 是否群管理员
     *
     * @param imCore  核心上下文
     * @param fromId  消息来自
     * @param groupId 可为空（为空时直接按群信息中的角色判断）
     * @return boolean
     */
    public static boolean isAdmin(IMCore imCore, String fromId, String groupId) {
        try {
            GroupMember groupMember = null;
            // A null groupId skips the member lookup, so the role comes from the group record
            // looked up by fromId.
            if (groupId != null) {
                groupMember = imCore.getDbManager().getSqlGroupMember()
                        .getMemberInfo(fromId, groupId);
            }
            int userGroupRole = groupMember != null ? groupMember.getRole() :
                    imCore.getDbManager().getSqlGroup()
                            .getGroup(fromId).getUserGroupRole();
            // Role 2 is the only value that returns true. Exceptions from either lookup return
            // false.
            return userGroupRole == 2;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否可见
     *
     * @param visibleType    可见类型
     * @param visibleUserIds 可见用户列表
     * @param currentToken   当前用户token
     * @return boolean
     */
    public static boolean isVisibleTo(int visibleType, List visibleUserIds, String currentToken) {
        if (visibleType == 0) return true;
        try {
            // Example: type 1 with list ["a","b"] and token "b" gives true, and an empty list
            // gives true. A null list is handled on the next line, returning false without relying
            // on the catch.
            if (visibleUserIds != null && visibleUserIds.isEmpty()) return true;
            return visibleUserIds != null && visibleUserIds.contains(currentToken);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 填充群成员资料
     *
     * @param imCore  核心上下文
     * @param msgBean 消息体
     * @param fromId  成员ID
     * @param groupId 群ID
     */
    public static void fillMemberInfo(IMCore imCore, MsgBean msgBean, String fromId, String groupId) {
        // One lookup feeds every field below, and when no member is found msgBean is left
        // unchanged. Each text field is copied only when non-empty, so blank values never
        // overwrite what msgBean already holds.
        GroupMember groupMember = imCore.getDbManager().getSqlGroupMember()
                .getMemberInfo(fromId, groupId);
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getRealShowName())) {
            msgBean.setFromNickName(groupMember.getRealShowName());
        }
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getUserAvatar())) {
            msgBean.setFromAvatar(groupMember.getUserAvatar());
        }
        // The block below sets the role again with the same sign check, so a negative role never
        // reaches msgBean.
        if (groupMember != null && groupMember.getRole() >= 0) {
            msgBean.setGroupMemberRole(groupMember.getRole());
        }
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getRoleName())) {
            msgBean.setRoleName(groupMember.getRoleName());
        }
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getRoleNameEn())) {
            msgBean.setRoleNameEn(groupMember.getRoleNameEn());
        }
        if (groupMember != null && !TextUtils.isEmpty(groupMember.getHeadWearUrl())) {
            msgBean.setHeadWearUrl(groupMember.getHeadWearUrl());
        }
        // Scores are copied whenever the member exists, including zero values.
        if (groupMember != null) {
            msgBean.setActivityScore(groupMember.getActivityScore());
            msgBean.setDailyScore(groupMember.getDailyScore());
            if (groupMember.getRole() >= 0) msgBean.setGroupMemberRole(groupMember.getRole());
        }
    }

    /**
     * 补存群成员：本地还没有的成员（新的本地库）从服务端获取并保存。要发请求，不能在 IM 链路的线程上调用
     *
     * @param imCore  核心上下文
     * @param groupId 群ID
     * @param uid     成员ID，为空时不做
     */
    public static void storeMissingMember(IMCore imCore, String groupId, String uid) {
        // Returns early for an empty uid or an already stored member, so the network request runs
        // only for members missing from the local table.
        if (TextUtils.isEmpty(uid) || imCore.getDbManager().getSqlGroupMember().isMemberExist(groupId, uid)) {
            return;
        }
        // call() runs the request synchronously on this thread. A null result leaves the table
        // unchanged.
        GroupMember member = new GroupGetMemberInfoTaskSync(imCore, groupId, uid).call();
        if (member != null) {
            imCore.getDbManager().getSqlGroupMember().insertOrUpdateMember(groupId, member, true);
        }
    }
}
