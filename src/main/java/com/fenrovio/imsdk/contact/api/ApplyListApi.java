/*
 * Describes a paged request to the friend request list for the EasyHttp library. The setters fill
 * the user and paging fields and return the same object for chaining, getApi names the path, and
 * getBodyType asks for a JSON body. ApplyListResult holds the reply, a total and the rows, and
 * each RowsBean is one request seen from both sides, the sender (from) and the receiver (be).
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Paged JSON request for the friend requests the user sent or received, newest first.
 */
public class ApplyListApi implements IRequestApi, IRequestType {

    /**
     * Fields left unset stay at their defaults: 0 for the page fields and null for userUid.
     */
    private String userUid;
    private int pageNumber;
    private int pageSize;
    private int pageStart;

    public ApplyListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ApplyListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public ApplyListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ApplyListApi setPageStart(int pageStart) {
        this.pageStart = pageStart;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/friend/friendReqList";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public static class ApplyListResult implements Serializable {
        /**
         * total has no getter, so callers can only read rows. rows is never initialised here, so
         * it stays null unless the parser fills it.
         */
        private int total;
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * One request. beStatus: 0 waiting, 1 added, anything else expired. A disable status of 4
         * marks a disabled user. roleName and roleNameEn are filled in by the list from the role
         * configs, not by the server.
         */
        public static class RowsBean implements Serializable {
            /**
             * hashKey identifies the request; equals and hashCode use only this field.
             */
            private String hashKey;
            private String fromUserUid;
            private String beUserUid;
            private int beStatus;
            private int fromRoleId;
            private int beRoleId;
            private String fromUserAvatar;
            private String beUserAvatar;
            private String nickname;
            private String beUserNickname;
            private int fromDisableStatus;
            private int beDisableStatus;
            /**
             * These two are the only fields with setters. All the others are read-only after
             * parsing.
             */
            private String roleName;
            private String roleNameEn;

            public String getHashKey() {
                return hashKey;
            }

            public String getFromUserUid() {
                return fromUserUid;
            }

            public String getBeUserUid() {
                return beUserUid;
            }

            public int getBeStatus() {
                return beStatus;
            }

            public int getFromRoleId() {
                return fromRoleId;
            }

            public int getBeRoleId() {
                return beRoleId;
            }

            public String getFromUserAvatar() {
                return fromUserAvatar;
            }

            public String getBeUserAvatar() {
                return beUserAvatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getBeUserNickname() {
                return beUserNickname;
            }

            public int getFromDisableStatus() {
                return fromDisableStatus;
            }

            public int getBeDisableStatus() {
                return beDisableStatus;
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

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof RowsBean)) {
                    return false;
                }
                // Two rows with the same hashKey are equal even if their statuses differ, so a set
                // keeps only one of them. Two rows with a null hashKey also count as equal.
                return Objects.equals(hashKey, ((RowsBean) o).hashKey);
            }

            @Override
            public int hashCode() {
                // Consistent with equals; a null hashKey hashes to 0.
                return Objects.hashCode(hashKey);
            }
        }
    }
}
