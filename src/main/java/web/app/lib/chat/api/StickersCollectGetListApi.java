/*
 * Builds a form-encoded request to /biz/stickersCollect/findList for one page of collected
 * stickers. It sends lastUpdateTime alongside the paging fields pageNumber, pageSize and
 * pageStart, and userUid. The nested Response holds the page: rows of StickersBean plus the total,
 * the current page and the page count.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;

/**
 * 获取表情收藏列表
 */
public class StickersCollectGetListApi implements IRequestApi, IRequestType {

    public StickersCollectGetListApi setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }
    public StickersCollectGetListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }
    public StickersCollectGetListApi setPageSize(int pageSize){
        this.pageSize = pageSize;
        return this;
    }
    public StickersCollectGetListApi setPageStart(int pageStart){
        this.pageStart = pageStart;
        return this;
    }
    public StickersCollectGetListApi setUserUid(String userUid){
        this.userUid = userUid;
        return this;
    }

    /**
     * Every paging and time field is a primitive, so any field that is never set is sent in the
     * form as 0.
     */
    private long lastUpdateTime;
    private int pageNumber;
    private int pageSize;
    private int pageStart;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/stickersCollect/findList";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }

    /**
     * Only rows has a getter, so total, current and pages can be read only through toString.
     */
    public static class Response {
        private int current;
        private int pages;
        private List<StickersBean> rows;
        private int total;

        public List<StickersBean> getRows() {
            return rows;
        }

        /**
         * The labels differ from the field names: rows prints as items, total as totalCount and
         * current as currentPage. For example, total 12 on page 1 of 2 prints
         * Response{items=[...], totalCount=12, currentPage=1, pages=2}.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "items=" + rows +
                    ", totalCount=" + total +
                    ", currentPage=" + current  +
                    ", pages=" + pages +
                    '}';
        }
    }
}
