/*
 * Builds a paged JSON request for the group members that changed since a given time. The caller
 * sets user, group, page number, page size and lastSyncTime; each setter adds one parameter and
 * returns the instance. The nested Response returns the rows typed as the local database model
 * GroupMember.
 */
package com.owen.im.internal.connect.http.api;

import com.owen.im.internal.connect.db.model.GroupMember;
import java.util.List;
import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;

/**
 * 群成员增量同步（lastSyncTime 之后变化的成员，含已退出的 isDel=1）
 */
public class SyncGroupMembersApi extends RequestParams {

    public SyncGroupMembersApi() {
        setPath("/biz/groupMember/syncMembers");
        setParaType(ParamType.JSON);
    }

    public SyncGroupMembersApi setUserUid(String userUid) {
        addParam("userUid", userUid);
        return this;
    }

    public SyncGroupMembersApi setGroupId(String groupId) {
        addParam("groupId", groupId);
        return this;
    }

    /**
     * Page number and size are added as given; no check is made here for zero or negative values.
     */
    public SyncGroupMembersApi setPageNumber(int pageNumber) {
        addParam("pageNumber", pageNumber);
        return this;
    }

    public SyncGroupMembersApi setPageSize(int pageSize) {
        addParam("pageSize", pageSize);
        return this;
    }

    public SyncGroupMembersApi setLastSyncTime(long lastSyncTime) {
        addParam("lastSyncTime", lastSyncTime);
        return this;
    }

    public static class Response {
        private List<GroupMember> records;

        public List<GroupMember> getRecords() {
            return records;
        }
    }
}
