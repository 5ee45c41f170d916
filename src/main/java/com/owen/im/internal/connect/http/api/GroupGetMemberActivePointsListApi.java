/*
 * Builds the request for group members' activity points, one page at a time, sent to the
 * activePointsList path with its parameters as a JSON object. Callers chain the setters after
 * construction; each adds one named parameter and returns the same instance. The nested Response
 * describes the page that comes back. Its items are Records, each with a member uid and two
 * scores.
 */
package com.owen.im.internal.connect.http.api;

import java.util.List;
import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;

/**
 * 群成员活跃度积分（分页）
 */
public class GroupGetMemberActivePointsListApi extends RequestParams {

    public GroupGetMemberActivePointsListApi() {
        setPath("/biz/groupMember/activePointsList");
        setParaType(ParamType.JSON);
    }

    public GroupGetMemberActivePointsListApi setGroupId(String groupId) {
        addParam("groupId", groupId);
        return this;
    }

    public GroupGetMemberActivePointsListApi setPageNumber(int pageNumber) {
        addParam("pageNumber", pageNumber);
        return this;
    }

    public GroupGetMemberActivePointsListApi setPageSize(int pageSize) {
        addParam("pageSize", pageSize);
        return this;
    }

    public GroupGetMemberActivePointsListApi setLastSyncTime(long lastSyncTime) {
        addParam("lastSyncTime", lastSyncTime);
        return this;
    }

    /**
     * A page of the reply: this page's items, the current page number and the page count. With no
     * setters, these fields are filled only by reflective deserialization.
     */
    public static class Response {
        private List<Records> items;
        private int currentPage;
        private int pages;

        public List<Records> getItems() {
            return items;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPages() {
            return pages;
        }

        /**
         * One member's entry, with both scores held as longs.
         */
        public static class Records {
            private String memberUid;
            private long activityScore;
            private long dailyScore;

            public String getMemberUid() {
                return memberUid;
            }

            public long getActivityScore() {
                return activityScore;
            }

            public long getDailyScore() {
                return dailyScore;
            }
        }
    }
}
