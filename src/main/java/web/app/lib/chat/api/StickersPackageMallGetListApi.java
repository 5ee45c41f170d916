/*
 * Builds a form-encoded request to /biz/stickersSet/findNotUseList for one page of sticker packs,
 * using the same paging fields as the other sticker lists but no lastUpdateTime. The nested
 * Response carries the page's StickersPackageBean rows with its counts. The packs a user already
 * has come from StickersPackageUsedGetListApi instead.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

import web.x5qxfe1x.libbau90ep.chat.bean.StickersPackageBean;

/**
 * 获取未添加的表情包列表(表情商店)
 */
public class StickersPackageMallGetListApi implements IRequestApi, IRequestType {

    public StickersPackageMallGetListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }
    public StickersPackageMallGetListApi setPageSize(int pageSize){
        this.pageSize = pageSize;
        return this;
    }
    public StickersPackageMallGetListApi setPageStart(int pageStart){
        this.pageStart = pageStart;
        return this;
    }
    public StickersPackageMallGetListApi setUserUid(String userUid){
        this.userUid = userUid;
        return this;
    }

    /**
     * All three paging fields are primitive ints, so any that the caller skips are sent as 0.
     */
    private int pageNumber;
    private int pageSize;
    private int pageStart;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/stickersSet/findNotUseList";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }

    /**
     * This Response adds size to the fields of StickersCollectGetListApi.Response, and as there,
     * only rows has a getter.
     */
    public static class Response {
        private int current;
        private int pages;
        private List<StickersPackageBean> rows;
        private int size;
        private int total;

        public List<StickersPackageBean> getRows() {
            return rows;
        }

        /**
         * size prints as pageSize, and the other fields are renamed as in the collected-stickers
         * list. For example, 20 packs with 10 per page on page 1 print totalCount=20,
         * currentPage=1, pageSize=10, pages=2.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "items=" + rows +
                    ", totalCount=" + total +
                    ", currentPage=" + current  +
                    ", pageSize=" + size +
                    ", pages=" + pages +
                    '}';
        }
    }
}
