/*
 * Holds one selectable row as a leaf BaseNode, carrying user, group and display fields that are
 * filled through setters. Its identity is the resolved id from getPeerUid, which both equals and
 * hashCode use, so the id fields must be set before a node goes into a hash-based collection.
 * Display text comes from getNickNameOrRemark, which shows the disabled label ahead of any remark
 * or nickname.
 */
package com.fenrovio.imsdk.contact.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.fenrovio.imsdk.contact.R;

import java.util.List;
import java.util.Objects;

/**
 * A member row of the contact picker: a contact (dialogType 0) or a group (dialogType 1). Two
 * nodes are equal when they stand for the same peer, so one selection shows in every section.
 */
public class SecondNode extends BaseNode {

    private String peerUid;
    private String friendUserUID;
    private String nickname;
    private String remarks;
    private String descRemark;
    private String userName;
    private String avatar;
    private int msgTop;
    private int msgNoPromt;
    private String pinyin;
    private String jianpin;
    private String word;
    /**
     * Compared against 4 by isStatusDisabled; no other value has a meaning inside this class.
     */
    private int disableStatus;
    private int userType;
    private int onlineStatus;
    private String ugUuid;
    private String roleName;
    private String roleNameEn;
    private String headWearUrl;
    private String groupId;
    private String groupName;
    private String groupAvatar;
    /**
     * Only the value 1 picks groupId as the fallback peer; 0 or any other value picks
     * friendUserUID.
     */
    private int dialogType;
    private long dialogTime;
    private boolean dnd;
    private int type;
    /**
     * Starts true, so a node is enabled until setEnabled(false) is called; selected starts false
     * by the field default.
     */
    private boolean enabled = true;
    private boolean selected;

    public SecondNode(String peerUid) {
        this.peerUid = peerUid;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Returning null marks the node as a leaf with no children to expand.
        return null;
    }

    public String getNickNameOrRemark() {
        // The disabled label wins over remarks and nickname, so a disabled member never shows a
        // name; the text is read from string resources on each call.
        if (isStatusDisabled()) {
            return StringUtils.getString(R.string.member_status_disabled);
        }
        // An empty or null remark falls back to the nickname, which may itself be null: remarks ""
        // with nickname "Ann" gives "Ann", while remarks "Boss" gives "Boss".
        return TextUtils.isEmpty(remarks) ? nickname : remarks;
    }

    public boolean isStatusDisabled() {
        return disableStatus == 4;
    }

    /**
     * The conversation peer. Nodes built from contacts or groups without one stand for the friend
     * (dialogType 0) or the group (dialogType 1).
     */
    public String getPeerUid() {
        // TextUtils.isEmpty treats both null and "" as unset; for example peerUid null, dialogType
        // 1 and groupId "g7" resolve to "g7", while dialogType 0 returns friendUserUID.
        if (TextUtils.isEmpty(peerUid)) {
            return dialogType == 1 ? groupId : friendUserUID;
        }
        return peerUid;
    }

    public void setPeerUid(String peerUid) {
        this.peerUid = peerUid;
    }

    public String getFriendUserUID() {
        return friendUserUID;
    }

    public void setFriendUserUID(String friendUserUID) {
        this.friendUserUID = friendUserUID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setDescRemark(String descRemark) {
        this.descRemark = descRemark;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMsgTop(int msgTop) {
        this.msgTop = msgTop;
    }

    public void setMsgNoPromt(int msgNoPromt) {
        this.msgNoPromt = msgNoPromt;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getDisableStatus() {
        return disableStatus;
    }

    public void setDisableStatus(int disableStatus) {
        this.disableStatus = disableStatus;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setUgUuid(String ugUuid) {
        this.ugUuid = ugUuid;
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

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setDialogTime(long dialogTime) {
        this.dialogTime = dialogTime;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SecondNode)) {
            return false;
        }
        // Compares resolved ids, not the raw peerUid field, so a node built with peerUid "u1"
        // equals a friend node whose friendUserUID is "u1"; two nodes that both resolve to null
        // also compare equal.
        return Objects.equals(getPeerUid(), ((SecondNode) o).getPeerUid());
    }

    @Override
    public int hashCode() {
        // Hashes the same resolved id as equals, giving 0 for null; changing peerUid, dialogType,
        // groupId or friendUserUID while the node is in a HashSet or is a HashMap key changes this
        // value, and the node can then no longer be found there.
        return Objects.hashCode(getPeerUid());
    }
}
