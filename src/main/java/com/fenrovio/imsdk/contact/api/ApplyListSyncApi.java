/*
 * Builds the incremental friend request sync call in the same way as ApplyListApi, with an extra
 * lastSyncTime. The chained setters fill the user, sync time and paging fields. The reply is a
 * list of records typed as the FriendApplyEntity database entity.
 */
package com.fenrovio.imsdk.contact.api;

import com.fenrovio.jimsdk.db.entity.FriendApplyEntity;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

/**
 * Paged JSON request for the friend requests changed since lastSyncTime (empty for all), oldest
 * first, so the last record of the last page carries the next sync time.
 */
public class ApplyListSyncApi implements IRequestApi, IRequestType {

    private String userUid;
    /**
     * Held as a String, unlike the Long lastSyncTime of ContactListApi, so callers pass the time
     * as text.
     */
    private String lastSyncTime;
    private int pageNumber;
    private int pageSize;
    private int pageStart;

    public ApplyListSyncApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ApplyListSyncApi setLastSyncTime(String lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        return this;
    }

    public ApplyListSyncApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public ApplyListSyncApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ApplyListSyncApi setPageStart(int pageStart) {
        this.pageStart = pageStart;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/friend/syncReqList";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public static class ApplyListResult implements Serializable {
        /**
         * Only records come back, with no total or page count. The field stays null unless the
         * parser fills it.
         */
        private List<FriendApplyEntity> records;

        public List<FriendApplyEntity> getRecords() {
            return records;
        }
    }
}
