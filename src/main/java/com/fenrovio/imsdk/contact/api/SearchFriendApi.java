/*
 * Looks up users by user name. The request carries only userName and is sent to the search
 * endpoint, and SearchResult is the reply shape for one found user. It does not implement
 * IRequestType, unlike the neighbouring classes, so its body type is left to the HTTP library's
 * own setting.
 */
package com.fenrovio.imsdk.contact.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;

public class SearchFriendApi implements IRequestApi , Serializable {

    /**
     * The only request field; it is null until setUserName is called.
     */
    private String userName;

    @NonNull
    @Override
    public String getApi() {
        return "/biz/search/v1_0_11/searchUserByUserName";
    }

    public String getUserName() {
        return userName;
    }

    public SearchFriendApi setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    /**
     * One found user. The class is final, so it cannot be subclassed. It holds profile fields,
     * role data as an id plus a name and an English name, and a boolean added that setAdded can
     * change after the object is filled.
     */
    public final static class SearchResult implements Serializable {
        private String nickname;
        private boolean added;
        private String avatar;
        /**
         * Spelled userUID, unlike userUid in the request classes; its getter and setter follow the
         * same spelling.
         */
        private String userUID;
        private String userName;
        private int roleId;
        private String roleNameEn;

        private String headWearUrl;
        private String roleName;

        public String getAvatar() {
            return avatar;
        }

        public String getHeadWearUrl() {
            return headWearUrl;
        }

        public String getNickname() {
            return nickname;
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

        public String getUserName() {
            return userName;
        }

        public String getUserUID() {
            return userUID;
        }

        public boolean isAdded() {
            return added;
        }

        public void setAdded(boolean added) {
            this.added = added;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setHeadWearUrl(String headWearUrl) {
            this.headWearUrl = headWearUrl;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserUID(String userUID) {
            this.userUID = userUID;
        }
    }
}
