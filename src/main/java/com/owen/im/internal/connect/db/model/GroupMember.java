/*
 * Holds one member of a group as a serializable value object, with plain getters and setters for
 * profile, role, score and status fields. Identity rests on userUid alone: equals and hashCode
 * both use it, so two instances with the same userUid match in hash-based collections whatever
 * their other fields hold. The name helpers pick a display string by falling back from remarks to
 * nicknameInGroup to userNickname, and treat null and empty alike through TextUtils.isEmpty.
 */
package com.owen.im.internal.connect.db.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Objects;

import java.io.Serializable;

@Keep
public class GroupMember implements Serializable {
    private long activityScore;        // 活跃度积分
    private boolean areMyFriend;
    private long dailyScore;            // 当日积分
    /**
     * Only the value 4 makes isStatusDisabled return true; none of the name helpers read this
     * field.
     */
    private int disableStatus;
    private String headWearUrl;
    private int isDel;
    private String joinTime;
    private long latestUpdateTime;
    private String nicknameInGroup;
    private String remarks;             //好友备注
    /**
     * Defaults to -1, not 0, so a member whose role was never set reads as -1 until setRole runs.
     */
    private int role = -1;
    private int roleId;                 //角色id
    private String roleName;            //角色名称
    private String roleNameEn;          //角色名称，英文
    private String userAvatar;
    private String userName;
    private String userNickname;
    private String userUid;

    /**
     * Compares userUid alone. The getClass check means an instance of a subclass never equals a
     * GroupMember, and two members whose userUid are both null are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        GroupMember that = (GroupMember) obj;
        return Objects.equals(userUid, that.userUid);
    }

    public long getActivityScore() {
        return activityScore;
    }

    public long getDailyScore() {
        return dailyScore;
    }

    public int getDisableStatus() {
        return disableStatus;
    }

    public String getHeadWearUrl() {
        return headWearUrl;
    }

    public int getIsDel() {
        return isDel;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public long getLatestUpdateTime() {
        return latestUpdateTime;
    }

    public String getNicknameInGroup() {
        return nicknameInGroup;
    }

    /**
     * Gives nicknameInGroup when it is non-null and non-empty, else userNickname, which may itself
     * be null; remarks are not consulted here.
     */
    public String getRealSendName() {
        if (TextUtils.isEmpty(nicknameInGroup)) {
            return userNickname;
        } else {
            return nicknameInGroup;
        }
    }

    /**
     * Falls back from remarks to nicknameInGroup to userNickname. With remarks "", nicknameInGroup
     * null and userNickname "Ann" the result is "Ann", while remarks "Boss" wins over both names.
     */
    public String getRealShowName() {
        if (TextUtils.isEmpty(remarks)) {
            if (TextUtils.isEmpty(nicknameInGroup)) {
                return userNickname;
            } else {
                return nicknameInGroup;
            }
        } else {
            return remarks;
        }
    }

    /**
     * Returns the same value as getRealShowName for the same fields, through the same three-step
     * fallback.
     */
    public String getRealShowNameWithDisabledStatus() {
        if (TextUtils.isEmpty(remarks)) {
            if (TextUtils.isEmpty(nicknameInGroup)) {
                return userNickname;
            } else {
                return nicknameInGroup;
            }
        } else {
            return remarks;
        }
    }

    public String getRemarks() {
        return remarks;
    }

    public int getRole() {
        return role;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleNameEn() {
        return roleNameEn;
    }

    /**
     * Gives the same result as getRealShowName, written as an early return on non-empty remarks
     * followed by the nickname fallback.
     */
    public String getShowNickName() {
        if (!TextUtils.isEmpty(remarks)) {
            return remarks;
        }
        if (TextUtils.isEmpty(nicknameInGroup)) {
            return userNickname;
        } else {
            return nicknameInGroup;
        }
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserUid() {
        return userUid;
    }

    /**
     * Hashes only userUid to stay consistent with equals; changing userUid while the object sits
     * in a HashSet or is used as a HashMap key leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userUid);
    }

    public boolean isAreMyFriend() {
        return areMyFriend;
    }

    /**
     * True only when disableStatus is exactly 4; any other value, including the default 0, counts
     * as not disabled.
     */
    public boolean isStatusDisabled() {
        return disableStatus == 4;
    }

    public void setActivityScore(long activityScore) {
        this.activityScore = activityScore;
    }

    public void setAreMyFriend(boolean areMyFriend) {
        this.areMyFriend = areMyFriend;
    }

    public void setDailyScore(long dailyScore) {
        this.dailyScore = dailyScore;
    }

    public void setDisableStatus(int disableStatus) {
        this.disableStatus = disableStatus;
    }

    public void setHeadWearUrl(String headWearUrl) {
        this.headWearUrl = headWearUrl;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public void setLatestUpdateTime(long latestUpdateTime) {
        this.latestUpdateTime = latestUpdateTime;
    }

    public void setNicknameInGroup(String nicknameInGroup) {
        this.nicknameInGroup = nicknameInGroup;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleNameEn(String roleNameEn) {
        this.roleNameEn = roleNameEn;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    /**
     * Prints all eighteen fields, in an order that differs from their declaration order.
     */
    @Override
    public String toString() {
        return "GroupMember{" +
                "userUid='" + userUid + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", userNickname='" + userNickname + '\'' +
                ", nicknameInGroup='" + nicknameInGroup + '\'' +
                ", remarks='" + remarks + '\'' +
                ", role=" + role +
                ", areMyFriend=" + areMyFriend +
                ", joinTime='" + joinTime + '\'' +
                ", disableStatus=" + disableStatus +
                ", roleName='" + roleName + '\'' +
                ", roleNameEn='" + roleNameEn + '\'' +
                ", headWearUrl='" + headWearUrl + '\'' +
                ", isDel=" + isDel +
                ", roleId=" + roleId +
                ", latestUpdateTime=" + latestUpdateTime +
                ", activityScore=" + activityScore +
                ", dailyScore=" + dailyScore +
                '}';
    }
}
