/*
 * Requests a page of online friend uids as JSON and defines OnlineResult, the paged reply. Its
 * rows are plain uid strings rather than entities. Paging parameters are filled through chained
 * setters before the library sends the object.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

public class OnlineFriendIdsApi implements IRequestApi, IRequestType {

    private String userUid;
    /**
     * This class has no setter for this field, so it stays null on every request built here.
     */
    private Long lastSyncTime;
    /**
     * pageNumber, pageSize and pageStart are ints that default to 0 when their setters are not
     * called.
     */
    private int pageNumber;
    private int pageSize;
    private int pageStart;

    public OnlineFriendIdsApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public OnlineFriendIdsApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public OnlineFriendIdsApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public OnlineFriendIdsApi setPageStart(int pageStart) {
        this.pageStart = pageStart;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/friend/onlineFriendIds";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * Paged reply of uids: total, pages and current describe the paging, and rows is null until
     * set. Its toString output is labelled GroupResult.
     */
    public static class OnlineResult implements Serializable {
        private int total;
        private int pages;
        private int current;
        private List<String> rows;

        public int getCurrent() {
            return current;
        }

        public int getPages() {
            return pages;
        }

        public List<String> getRows() {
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

        public void setRows(List<String> rows) {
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
