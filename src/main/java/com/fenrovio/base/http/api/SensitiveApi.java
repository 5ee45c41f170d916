/*
 * Pulls sensitive words page by page, starting from a given update time. The caller sends
 * pageNumber, pageSize and the updateTime saved from its previous sync. SensitiveResult returns
 * that page's SensitiveWordEntity records together with a new updateTime, which the next request
 * can send to continue the incremental sync.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;
import com.fenrovio.jimsdk.db.entity.SensitiveWordEntity;

/**
 * 敏感词增量同步（分页）
 */
public class SensitiveApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.sensitiveApi;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private int pageNumber;
    private int pageSize;
    /**
     * updateTime is a String rather than a number, so the value read from SensitiveResult can be
     * sent back in the next request without any conversion.
     */
    private String updateTime;

    public SensitiveApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public SensitiveApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SensitiveApi setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public static class SensitiveResult implements Serializable {
        private Page page;
        private String updateTime;

        public Page getPage() {
            return page;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        /**
         * page and its records may each be null in a reply, so callers must check both before
         * iterating.
         */
        public static class Page implements Serializable {
            private List<SensitiveWordEntity> records;

            public List<SensitiveWordEntity> getRecords() {
                return records;
            }
        }
    }
}
