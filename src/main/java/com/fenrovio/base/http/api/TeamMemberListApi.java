/*
 * Requests one page of a team's members. teamId, pageNumber and pageSize are sent as JSON.
 * TeamMemberListResult returns that page's records along with total, and each RecordsBean gives
 * one member's uid, nickname, join time and last offline time.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

/**
 * 团队成员列表（分页）
 */
public class TeamMemberListApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.teamMemberList;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String teamId;
    /**
     * pageNumber and pageSize default to 0 if their setters are not called.
     */
    private int pageNumber;
    private int pageSize;

    public TeamMemberListApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamMemberListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public TeamMemberListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class TeamMemberListResult implements Serializable {
        /**
         * records may be null when the reply lacks it, so check it before iterating; total then
         * stays 0.
         */
        private List<RecordsBean> records;
        private int total;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public int getTotal() {
            return total;
        }

        public static class RecordsBean implements Serializable {
            private String joinTime;
            /**
             * latestOfflineTime is a boxed Long, so it is null when the reply has no value, and it
             * must be checked before being unboxed. joinTime, by contrast, is a String.
             */
            private Long latestOfflineTime;
            private String nickname;
            private String userUid;

            public String getJoinTime() {
                return joinTime;
            }

            public Long getLatestOfflineTime() {
                return latestOfflineTime;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUserUid() {
                return userUid;
            }
        }
    }
}
