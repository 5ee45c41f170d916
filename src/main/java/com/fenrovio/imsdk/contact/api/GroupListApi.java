/*
 * Requests a page of the user's groups and holds the paged reply. The request object is sent as
 * JSON to the group list endpoint. GroupResult is the reply shape, and its rows are
 * GroupListEntity objects from the local database entity package. Paging is set through
 * pageNumber, pageSize and pageStart, plus an optional lastSyncTime.
 */
package com.fenrovio.imsdk.contact.api;

import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

public class GroupListApi implements IRequestApi, IRequestType {

    private String userUid;
    /**
     * Boxed Long, unlike the int paging fields, so it stays null rather than 0 when
     * setLastSyncTime is never called.
     */
    private Long lastSyncTime;
    /**
     * The int paging fields default to 0 when their setters are not called.
     */
    private int pageNumber;
    private int pageSize;
    private int pageStart;

    public GroupListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupListApi setLastSyncTime(Long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        return this;
    }

    public GroupListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public GroupListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public GroupListApi setPageStart(int pageStart) {
        this.pageStart = pageStart;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/list";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * Paged reply in which total, pages and current describe the paging and rows holds the groups
     * on this page. Rows is null until set, so callers should check it before iterating.
     */
    public static class GroupResult implements Serializable {
        private int total;
        private int pages;
        private int current;
        private List<GroupListEntity> rows;

        public int getCurrent() {
            return current;
        }

        public int getPages() {
            return pages;
        }

        public List<GroupListEntity> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public void setRows(List<GroupListEntity> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        @Override
        public String toString() {
            return "GroupResult{" +
                    "total=" + total +
                    ", pages=" + pages +
                    ", current=" + current +
                    ", rows=" + rows +
                    '}';
        }
    }
}
