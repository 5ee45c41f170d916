/*
 * A request descriptor for loading one user's profile. getApi names the endpoint and getBodyType
 * asks for a JSON body. The caller sets the user uid through the chained setter. The nested
 * UserInfo is a serializable holder for the fields of the reply.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * 获取用户信息
 */
public class UserInfoApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.USER_INFO;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;

    /**
     * Returns this, so the setter can be chained straight onto the constructor.
     */
    public UserInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /**
     * The uid, headWearUrl, roleId, disableStatus and hasSecurityCode have getters but no setters
     * here, so they keep whatever the decoded reply held.
     */
    public static class UserInfo implements Serializable {
        private String userUid;
        private String userName;
        private String nickname;
        private String avatar;
        private String headWearUrl;
        private int roleId;
        private String roleName;
        private String roleNameEn;
        /**
         * Read through isStatusDisabled, which compares it with 1. Any other value, including the
         * default 0, counts as not disabled.
         */
        private int disableStatus;
        private int showOfflineStatus;
        private boolean hasSecurityCode;

        public String getUserUid() {
            return userUid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getHeadWearUrl() {
            return headWearUrl;
        }

        public int getRoleId() {
            return roleId;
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

        public int getDisableStatus() {
            return disableStatus;
        }

        public int getShowOfflineStatus() {
            return showOfflineStatus;
        }

        public void setShowOfflineStatus(int showOfflineStatus) {
            this.showOfflineStatus = showOfflineStatus;
        }

        public boolean isHasSecurityCode() {
            return hasSecurityCode;
        }

        /**
         * True only for exactly 1. For example, a status of 2 or -1 returns false, the same as 0.
         */
        public boolean isStatusDisabled() {
            return disableStatus == 1;
        }
    }
}
