/*
 * Requests one page of quick web apps and describes the reply. pageNumber, pageSize and pageStart
 * are sent as JSON. Response returns that page's QuickWebEntity items along with totalCount.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;
import com.fenrovio.base.quickweb.QuickWebEntity;

/**
 * 快捷应用列表（分页）
 */
public class QuickWebGetListApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.quickWebGetList;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * All three paging values are ints and default to 0. The code never derives one from another,
     * so callers set each value the server expects.
     */
    private int pageNumber;
    private int pageSize;
    private int pageStart;

    public QuickWebGetListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public QuickWebGetListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public QuickWebGetListApi setPageStart(int pageStart) {
        this.pageStart = pageStart;
        return this;
    }

    /**
     * items may be null if the reply lacks it, so check it before iterating; totalCount then stays
     * 0.
     */
    public static class Response implements Serializable {
        private List<QuickWebEntity> items;
        private int totalCount;

        public List<QuickWebEntity> getItems() {
            return items;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
