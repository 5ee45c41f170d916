/*
 * Holds one search hit: the matched message model, whether it came from a group chat, and that
 * group's id, name and avatar. It also holds display fields: send time, role names and
 * headWearUrl. Every member is a plain field accessor except isMe, which reads the sender flag of
 * the held message.
 */
package com.fenrovio.jimsdk.jetim.model.conversation;

import com.fenrovio.jimsdk.jetim.model.MessageModel;

/**
 * One message found by the search screen, with the chat it belongs to.
 */
public class SearchMessageBean {
    private MessageModel mMsgBean;
    private boolean group;
    /**
     * The group fields and the group flag have independent setters and are never checked against
     * each other, so a caller must set them together.
     */
    private String groupId;
    private String groupName;
    private String groupAvatar;
    private long sendTime;
    private boolean contactDisabled;
    private String roleName;
    private String roleNameEn;
    private String headWearUrl;
    /**
     * A flag the caller sets and reads; this class never changes it on its own, so a new bean
     * starts false.
     */
    private boolean initialized;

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

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isContactDisabled() {
        return contactDisabled;
    }

    public void setContactDisabled(boolean contactDisabled) {
        this.contactDisabled = contactDisabled;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleNameEn(String roleNameEn) {
        this.roleNameEn = roleNameEn;
    }

    public void setHeadWearUrl(String headWearUrl) {
        this.headWearUrl = headWearUrl;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public MessageModel getmMsgBean() {
        return mMsgBean;
    }

    /**
     * Accessor names keep the field's m prefix, getmMsgBean and setmMsgBean.
     */
    public void setmMsgBean(MessageModel mMsgBean) {
        this.mMsgBean = mMsgBean;
    }

    public boolean isMe() {
        // False while no message is set, so an empty bean never counts as sent by the user.
        return mMsgBean != null && mMsgBean.isMeSend();
    }
}
