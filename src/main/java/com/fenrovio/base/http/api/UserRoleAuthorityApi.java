/*
 * A JSON request descriptor for the permission switches of a user's role, keyed by the uid set
 * through the chained setter. The reply maps onto UserRoleAuthorityBean, which holds one
 * ConfigBean per switch. Each ConfigBean carries a configValue string and a configData string. A
 * switch the reply leaves out stays null, so callers must check the getter's result before reading
 * its value.
 */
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

    /**
     * Field names mix camel case and underscores, as in group_msg_pinning and
     * user_dialog_msg_pinning. With a mapper that matches JSON keys by field name, as the shared
     * Gson does by default, renaming a field changes which key it reads.
     */
    public static class UserRoleAuthorityBean implements Serializable {
        private ConfigBean allowAddFriend;
        private ConfigBean createGroup;
        private ConfigBean deleteMessage;
        private ConfigBean groupHairAssistant;
        private ConfigBean groupSecurity;
        private ConfigBean group_msg_pinning;
        private ConfigBean remoteDeleteMessageBean;
        private ConfigBean showFileAssistant;
        private ConfigBean showGroupPersonNum;
        private ConfigBean showHeadLogo;
        private ConfigBean showRoleName;
        private ConfigBean showTeam;
        private ConfigBean showUserRead;
        private ConfigBean translateSwitch;
        private ConfigBean upFile;
        private ConfigBean upImageVideoFile;
        private ConfigBean user_dialog_msg_pinning;

        public ConfigBean getAllowAddFriend() {
            return allowAddFriend;
        }

        public ConfigBean getCreateGroup() {
            return createGroup;
        }

        public ConfigBean getDeleteMessage() {
            return deleteMessage;
        }

        public ConfigBean getGroupHairAssistant() {
            return groupHairAssistant;
        }

        public ConfigBean getGroupSecurity() {
            return groupSecurity;
        }

        /**
         * The getter keeps the underscores of its field, so callers must spell it
         * getGroup_msg_pinning.
         */
        public ConfigBean getGroup_msg_pinning() {
            return group_msg_pinning;
        }

        public ConfigBean getRemoteDeleteMessageBean() {
            return remoteDeleteMessageBean;
        }

        public ConfigBean getShowFileAssistant() {
            return showFileAssistant;
        }

        public ConfigBean getShowGroupPersonNum() {
            return showGroupPersonNum;
        }

        public ConfigBean getShowHeadLogo() {
            return showHeadLogo;
        }

        public ConfigBean getShowRoleName() {
            return showRoleName;
        }

        public ConfigBean getShowTeam() {
            return showTeam;
        }

        public ConfigBean getShowUserRead() {
            return showUserRead;
        }

        public ConfigBean getTranslateSwitch() {
            return translateSwitch;
        }

        public ConfigBean getUpFile() {
            return upFile;
        }

        public ConfigBean getUpImageVideoFile() {
            return upImageVideoFile;
        }

        public ConfigBean getUser_dialog_msg_pinning() {
            return user_dialog_msg_pinning;
        }

        /**
         * Both values stay strings. Any caller that needs a number or a flag parses it itself,
         * since nothing here converts them.
         */
        public static class ConfigBean implements Serializable {
            private String configValue;
            private String configData;

            public String getConfigValue() {
                return configValue;
            }

            public String getConfigData() {
                return configData;
            }
        }
    }
}
