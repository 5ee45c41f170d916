/*
 * Builds a form-encoded request to /biz/stickers/findList that searches stickers by name one page
 * at a time, using the same pageNumber, pageSize and pageStart fields as the other sticker lists.
 * Its Response keeps the StickersBean list in records rather than rows and adds size, so it cannot
 * reuse StickersCollectGetListApi.Response.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.bean.StickersBean;

/**
 * 表情搜索
 */
public class StickersSearchListApi implements IRequestApi, IRequestType {

    public StickersSearchListApi setName(String name) {
        this.name = name;
        return this;
    }
    public StickersSearchListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }
    public StickersSearchListApi setPageSize(int pageSize){
        this.pageSize = pageSize;
        return this;
    }
    public StickersSearchListApi setPageStart(int pageStart){
        this.pageStart = pageStart;
        return this;
    }
    public StickersSearchListApi setUserUid(String userUid){
        this.userUid = userUid;
        return this;
    }

    /**
     * name is the only text filter. If setName is never called it stays null, while the paging
     * ints go out as 0.
     */
    private String name;
    private int pageNumber;
    private int pageSize;
    private int pageStart;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/stickers/findList";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }

    /**
     * Only records has a getter, so the counts can be read only through toString.
     */
    public static class Response {
        private int current;
        private int pages;
        private List<StickersBean> records;
        private int size;
        private int total;

        public List<StickersBean> getRecords() {
            return records;
        }

        /**
         * records prints under the label items, so for example 3 matches on one page show as
         * items=[...], totalCount=3, currentPage=1, pages=1.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "items=" + records +
                    ", totalCount=" + total +
                    ", currentPage=" + current  +
                    ", pageSize=" + size +
                    ", pages=" + pages +
                    '}';
        }
    }
}
