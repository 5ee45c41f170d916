/*
 * Combines a group's profile with the current user's per-group settings in one bean, plus nested
 * notice and muted-member types. Several boolean fields have two accessor spellings that read or
 * write the same field, so callers may use either, and a rename must update both. @Keep keeps
 * member names intact for reflection-based mapping. Serializable lets the whole graph, including
 * the notice and member list, be written by Java serialization only if GroupMember and the list
 * implementation are serializable too.
 */
package com.owen.im.internal.connect.db.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 群信息（groupInfo 表）及当前用户在群内的设置
 */
@Keep
public class GroupEntity implements Serializable {
    private String groupId;
    private String groupName;
    private String groupAvatar;
    private int groupStatus;
    /**
     * memberCount is not checked against maxMemberCount or against the size of groupMemberList;
     * each value is stored exactly as given.
     */
    private int memberCount;
    private int maxMemberCount;
    private String userUid;
    private String avatar;
    private long createTime;
    private int userGroupRole;
    private String nicknameInGroup;
    private long localSendTime;
    private long canMsgTime;
    private String myId;
    /**
     * The field name is also the key a field-based mapper uses, so it cannot be renamed alone;
     * both isMsgNoPromt and getMsgNoPromt read it.
     */
    private boolean msgNoPromt;
    /**
     * Read by both isMsgTop and getMsgTop, and written only by setMsgTop.
     */
    private boolean msgTop;
    /**
     * Written by both setIsPrivateChat and setPrivateChat, and read only by isPrivateChat.
     */
    private boolean privateChat;
    /**
     * Bean introspection pairs isNeedVerify with a property needVerify and setIsNeedVerify with
     * isNeedVerify, so accessor-based tools see two names; field-based mappers see only
     * needVerify.
     */
    private boolean needVerify;
    private boolean netCall;
    private boolean messageInform;
    /**
     * The accessors getIsShowHistory and setIsShowHistory give the bean property isShowHistory,
     * while the field and its JSON key are showHistory.
     */
    private boolean showHistory;
    private boolean groupInformStatus;
    /**
     * Read by isShowQrCode and getIsShowQrCode, and written by setIsShowQrCode.
     */
    private boolean showQrCode;
    /**
     * Read by getIsCloseSearchUser and getCloseSearchUser, and written by setIsCloseSearchUser and
     * setCloseSearchUser; all four use this one field.
     */
    private boolean closeSearchUser;
    /**
     * Like needVerify, the reader isGroupChat and the writer setIsGroupChat map to different bean
     * property names, groupChat and isGroupChat, though both use this field.
     */
    private boolean groupChat;
    private boolean activeEnabled;
    /**
     * Null when the source carries no notice; callers must check before reading notice fields.
     */
    private GroupNoticeDTO groupNotice;
    /**
     * Stored by reference: setGroupMemberList keeps the caller's list and getGroupMemberList
     * returns that same list, so a change made through either side shows up in this entity.
     */
    private List<GroupMember> groupMemberList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUserGroupRole() {
        return userGroupRole;
    }

    public void setUserGroupRole(int userGroupRole) {
        this.userGroupRole = userGroupRole;
    }

    public String getNicknameInGroup() {
        return nicknameInGroup;
    }

    public void setNicknameInGroup(String nicknameInGroup) {
        this.nicknameInGroup = nicknameInGroup;
    }

    public long getLocalSendTime() {
        return localSendTime;
    }

    public void setLocalSendTime(long localSendTime) {
        this.localSendTime = localSendTime;
    }

    public long getCanMsgTime() {
        return canMsgTime;
    }

    public void setCanMsgTime(long canMsgTime) {
        this.canMsgTime = canMsgTime;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public boolean isMsgNoPromt() {
        return msgNoPromt;
    }

    public void setMsgNoPromt(boolean msgNoPromt) {
        this.msgNoPromt = msgNoPromt;
    }

    public boolean isMsgTop() {
        return msgTop;
    }

    public void setMsgTop(boolean msgTop) {
        this.msgTop = msgTop;
    }

    public boolean isPrivateChat() {
        return privateChat;
    }

    /**
     * Writes privateChat, the same field setPrivateChat writes; the two setters are
     * interchangeable.
     */
    public void setIsPrivateChat(boolean privateChat) {
        this.privateChat = privateChat;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public void setIsNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    public boolean isNetCall() {
        return netCall;
    }

    public void setNetCall(boolean netCall) {
        this.netCall = netCall;
    }

    public boolean isMessageInform() {
        return messageInform;
    }

    public void setMessageInform(boolean messageInform) {
        this.messageInform = messageInform;
    }

    public boolean getIsShowHistory() {
        return showHistory;
    }

    /**
     * Writes showHistory under the bean property name isShowHistory, pairing with
     * getIsShowHistory.
     */
    public void setIsShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    public boolean isGroupInformStatus() {
        return groupInformStatus;
    }

    public void setIsGroupInformStatus(boolean groupInformStatus) {
        this.groupInformStatus = groupInformStatus;
    }

    public boolean isShowQrCode() {
        return showQrCode;
    }

    public void setIsShowQrCode(boolean showQrCode) {
        this.showQrCode = showQrCode;
    }

    public boolean getIsCloseSearchUser() {
        return closeSearchUser;
    }

    public void setIsCloseSearchUser(boolean closeSearchUser) {
        this.closeSearchUser = closeSearchUser;
    }

    public boolean isGroupChat() {
        return groupChat;
    }

    /**
     * Writes groupChat, which isGroupChat then reads back.
     */
    public void setIsGroupChat(boolean groupChat) {
        this.groupChat = groupChat;
    }

    public boolean isActiveEnabled() {
        return activeEnabled;
    }

    public void setActiveEnabled(boolean activeEnabled) {
        this.activeEnabled = activeEnabled;
    }

    public GroupNoticeDTO getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(GroupNoticeDTO groupNotice) {
        this.groupNotice = groupNotice;
    }

    public List<GroupMember> getGroupMemberList() {
        return groupMemberList;
    }

    public void setGroupMemberList(List<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }

    /**
     * Returns the same field as isMsgNoPromt, for callers that use the get prefix.
     */
    public boolean getMsgNoPromt() {
        return msgNoPromt;
    }

    /**
     * Returns the same field as isMsgTop.
     */
    public boolean getMsgTop() {
        return msgTop;
    }

    /**
     * Writes the same field as setIsPrivateChat.
     */
    public void setPrivateChat(boolean privateChat) {
        this.privateChat = privateChat;
    }

    /**
     * Returns the same field as isShowQrCode.
     */
    public boolean getIsShowQrCode() {
        return showQrCode;
    }

    /**
     * Returns the same field as getIsCloseSearchUser.
     */
    public boolean getCloseSearchUser() {
        return closeSearchUser;
    }

    /**
     * Writes the same field as setIsCloseSearchUser.
     */
    public void setCloseSearchUser(boolean closeSearchUser) {
        this.closeSearchUser = closeSearchUser;
    }

    /**
     * 群公告
     */
    @Keep
    public static class GroupNoticeDTO implements Serializable {
        /**
         * content and translateContent are separate strings; nothing here fills one from the
         * other, so an edited content leaves the translation as it was.
         */
        private String content;
        private String translateContent;
        private String groupId;
        private String noticeCreateNickName;
        private String noticeId;
        /**
         * Stored as given, with no unit conversion or range check.
         */
        private long createTime;
        /**
         * status, topStatus and readStatus are plain ints with no range check; unset values are 0.
         */
        private int status;
        private int topStatus;
        private int readStatus;
        /**
         * Has only a getter, so only deserialization or reflection-based mapping fills it; notices
         * built in code leave it null.
         */
        private String userHeader;

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        /**
         * 发布者头像
         */
        public String getUserHeader() {
            return userHeader;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTranslateContent() {
            return translateContent;
        }

        public void setTranslateContent(String translateContent) {
            this.translateContent = translateContent;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getNoticeCreateNickName() {
            return noticeCreateNickName;
        }

        public void setNoticeCreateNickName(String noticeCreateNickName) {
            this.noticeCreateNickName = noticeCreateNickName;
        }

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTopStatus() {
            return topStatus;
        }

        public void setTopStatus(int topStatus) {
            this.topStatus = topStatus;
        }
    }

    /**
     * 被禁言的成员
     */
    @Keep
    public static class GroupMemberForbidDTO implements Serializable {
        /**
         * The muted member's uid, nickname and icon are stored as given, and none of them is
         * checked for null.
         */
        private String forbidUserUid;
        private String forbidUserNickName;
        private String forbidUserIcon;
        private String roleName;
        private String roleNameEn;
        private String headWearUrl;
        /**
         * roleId is an int kept alongside the roleName and roleNameEn strings; the class does not
         * tie the id to either name.
         */
        private int roleId;
        /**
         * startTimeMilli and endTimeMilli are stored as given, with no check that the end comes
         * after the start; the class does not reconcile forbidForever with either time.
         */
        private long startTimeMilli;
        private long endTimeMilli;
        private boolean forbidForever;

        public String getForbidUserUid() {
            return forbidUserUid;
        }

        public void setForbidUserUid(String forbidUserUid) {
            this.forbidUserUid = forbidUserUid;
        }

        public String getForbidUserNickName() {
            return forbidUserNickName;
        }

        public void setForbidUserNickName(String forbidUserNickName) {
            this.forbidUserNickName = forbidUserNickName;
        }

        public String getForbidUserIcon() {
            return forbidUserIcon;
        }

        public void setForbidUserIcon(String forbidUserIcon) {
            this.forbidUserIcon = forbidUserIcon;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getRoleNameEn() {
            return roleNameEn;
        }

        public void setRoleNameEn(String roleNameEn) {
            this.roleNameEn = roleNameEn;
        }

        public void setHeadWearUrl(String headWearUrl) {
            this.headWearUrl = headWearUrl;
        }

        public int getRoleId() {
            return roleId;
        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public void setStartTimeMilli(long startTimeMilli) {
            this.startTimeMilli = startTimeMilli;
        }

        public long getEndTimeMilli() {
            return endTimeMilli;
        }

        public void setEndTimeMilli(long endTimeMilli) {
            this.endTimeMilli = endTimeMilli;
        }

        public boolean isForbidForever() {
            return forbidForever;
        }

        public void setForbidForever(boolean forbidForever) {
            this.forbidForever = forbidForever;
        }
    }
}
