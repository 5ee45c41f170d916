package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * 当前用户角色的权限开关
 */
public class UserRoleAuthorityApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.getUserRoleAuthorityList;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;

    public UserRoleAuthorityApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public static class UserRoleAuthorityBean implements Serializable {
        private String allowAddFriend;
        private String createGroup;
        private String deleteMessage;
        private String groupHairAssistant;
        private String groupSecurity;
        private String group_msg_pinning;
        private String remoteDeleteMessageBean;
        private String showFileAssistant;
        private String showGroupPersonNum;
        private String showHeadLogo;
        private String showRoleName;
        private String showTeam;
        private String showUserRead;
        private String translateSwitch;
        private String upFile;
        private String upImageVideoFile;
        private String user_dialog_msg_pinning;

        public String getAllowAddFriend() {
            return allowAddFriend;
        }

        public String getCreateGroup() {
            return createGroup;
        }

        public String getDeleteMessage() {
            return deleteMessage;
        }

        public String getGroupHairAssistant() {
            return groupHairAssistant;
        }

        public String getGroupSecurity() {
            return groupSecurity;
        }

        public String getGroup_msg_pinning() {
            return group_msg_pinning;
        }

        public String getRemoteDeleteMessageBean() {
            return remoteDeleteMessageBean;
        }

        public String getShowFileAssistant() {
            return showFileAssistant;
        }

        public String getShowGroupPersonNum() {
            return showGroupPersonNum;
        }

        public String getShowHeadLogo() {
            return showHeadLogo;
        }

        public String getShowRoleName() {
            return showRoleName;
        }

        public String getShowTeam() {
            return showTeam;
        }

        public String getShowUserRead() {
            return showUserRead;
        }

        public String getTranslateSwitch() {
            return translateSwitch;
        }

        public String getUpFile() {
            return upFile;
        }

        public String getUpImageVideoFile() {
            return upImageVideoFile;
        }

        public String getUser_dialog_msg_pinning() {
            return user_dialog_msg_pinning;
        }
    }
}
