package com.fenrovio.jimsdk.jetim.model.content.custom;

import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A system message (type 100). The display type says what happened; extra holds its text, such as
 * a group's new name or avatar, and operatedUsers the users it happened to.
 */
public class MsgSystemContent extends MsgBaseContent {

    /**
     * Same JSON names as the IM core's SystemMsgContent.UserInfo, which is copied into it by Gson.
     */
    public static class UserInfo implements Serializable {
        private String uid;
        private String name;
        private boolean inquire;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

    }

    private String extra;
    private GroupEntity.GroupNoticeDTO extraGroupNotice;
    private List<UserInfo> operatedUsers;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public GroupEntity.GroupNoticeDTO getExtraGroupNotice() {
        return extraGroupNotice;
    }

    public void setExtraGroupNotice(GroupEntity.GroupNoticeDTO extraGroupNotice) {
        this.extraGroupNotice = extraGroupNotice;
    }

    public List<UserInfo> getOperatedUsers() {
        return operatedUsers;
    }

    public void setOperatedUsers(List<UserInfo> operatedUsers) {
        this.operatedUsers = operatedUsers;
    }

    public String getContent() {
        return extra;
    }
}
