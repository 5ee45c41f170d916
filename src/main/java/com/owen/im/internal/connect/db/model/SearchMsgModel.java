/*
 * Wraps one matched MsgBean with data about where it was found: whether it is from a group, that
 * group's id, name and avatar, a send time, the sender's role labels, a head-wear URL and a
 * contact-disabled flag. The accessors only assign or return fields and do no checks.
 */
package com.owen.im.internal.connect.db.model;

/**
 * 消息搜索结果：消息及其所属会话
 */
public class SearchMsgModel {
    /**
     * Stays null until setMsgBean is called, and the getter returns it as is.
     */
    private MsgBean msgBean;
    private boolean group;
    private String groupId;
    private String groupName;
    private String groupAvatar;
    /**
     * Kept apart from the MsgBean's localSendTime, and nothing here keeps the two in step.
     */
    private long sendTime;
    private String roleName;
    private String roleNameEn;
    private String headWearUrl;
    private boolean contactDisabled;

    public MsgBean getMsgBean() {
        return msgBean;
    }

    public void setMsgBean(MsgBean msgBean) {
        this.msgBean = msgBean;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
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

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleNameEn() {
        return roleNameEn;
    }

    public String getHeadWearUrl() {
        return headWearUrl;
    }

    public boolean isContactDisabled() {
        return contactDisabled;
    }

    public void setContactDisabled(boolean contactDisabled) {
        this.contactDisabled = contactDisabled;
    }
}
