/*
 * Request for one page of a group's notices: the group id, a user uid, the page number and the
 * page size go as a JSON body to the groupNotice path. GroupNoticeListResult models one page of
 * the reply, with the notices as GroupEntity.GroupNoticeDTO rows plus paging counts. The result
 * type has both getters and setters, so a parser can fill it or code can build it by hand.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.io.Serializable;
import java.util.List;

public class GroupNoticeGetListApi implements IRequestApi, IRequestType {
    private String groupId;
    private String userUid;
    /**
     * pageNumber and pageSize are ints with no range check. Both are 0 unless set, so a request
     * built without them asks for page 0 with size 0.
     */
    private int pageNumber;
    private int pageSize;
    private String noticeId;

    public GroupNoticeGetListApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeGetListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public GroupNoticeGetListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public GroupNoticeGetListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/groupNotice";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


    /**
     * Stores the paging numbers as received; nothing here derives pages from total and size or
     * checks that they agree.
     */
    public static class GroupNoticeListResult implements Serializable {
        private int current;
        private boolean hitCount;
        private List<?> orders;
        private int pages;
        private List<GroupEntity.GroupNoticeDTO> rows;
        private boolean searchCount;
        private int size;
        private int total;

        public int getCurrent() {
            return current;
        }

        public List<?> getOrders() {
            return orders;
        }

        public int getPages() {
            return pages;
        }

        /**
         * getRecords and setRecords read and write the field named rows, so code that uses the
         * accessors and anything that works on field names refer to the same list under different
         * names.
         */
        public List<GroupEntity.GroupNoticeDTO> getRecords() {
            return rows;
        }

        public int getSize() {
            return size;
        }

        public int getTotal() {
            return total;
        }

        public boolean isHitCount() {
            return hitCount;
        }

        public boolean isSearchCount() {
            return searchCount;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public void setHitCount(boolean hitCount) {
            this.hitCount = hitCount;
        }

        public void setOrders(List<?> orders) {
            this.orders = orders;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public void setRecords(List<GroupEntity.GroupNoticeDTO> rows) {
            this.rows = rows;
        }

        public void setSearchCount(boolean searchCount) {
            this.searchCount = searchCount;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
