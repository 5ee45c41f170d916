/*
 * Requests one page of teams and defines the reply. pageNumber and pageSize are sent as JSON, and
 * TeamListResult returns that page's TeamInfoModel records along with total.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;
import com.fenrovio.base.http.model.TeamInfoModel;

/**
 * 团队列表（分页）
 */
public class TeamListApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.teamList;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private int pageNumber;
    private int pageSize;

    public TeamListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public TeamListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class TeamListResult implements Serializable {
        private List<TeamInfoModel> records;
        /**
         * total is a separate number from records.size(); if it counts every team, then total 45
         * with pageSize 20 means three pages, and the last page holds 5 records.
         */
        private int total;

        public List<TeamInfoModel> getRecords() {
            return records;
        }

        public int getTotal() {
            return total;
        }
    }
}
