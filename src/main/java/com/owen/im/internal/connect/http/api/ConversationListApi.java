/*
 * Builds the JSON request for paging through conversations. The constructor fixes the path and the
 * JSON encoding, and every setter adds one named parameter and returns this, so calls chain, for
 * example new ConversationListApi().setUserUid(uid).setPageNumber(1).setPageSize(20).
 */
package com.owen.im.internal.connect.http.api;

import androidx.annotation.Keep;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import java.util.List;
import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;

/**
 * 会话列表（分页；lastSyncTime 之后有变化的会话）
 */
public class ConversationListApi extends RequestParams {

    public ConversationListApi() {
        setPath("/biz/dialogs/list");
        setParaType(ParamType.JSON);
    }

    public ConversationListApi setUserUid(String userUid) {
        addParam("userUid", userUid);
        return this;
    }

    public ConversationListApi setPageStart(int pageStart) {
        addParam("pageStart", pageStart);
        return this;
    }

    public ConversationListApi setPageNumber(int pageNumber) {
        addParam("pageNumber", pageNumber);
        return this;
    }

    public ConversationListApi setPageSize(int pageSize) {
        addParam("pageSize", pageSize);
        return this;
    }

    public ConversationListApi setLastSyncTime(long lastSyncTime) {
        addParam("lastSyncTime", lastSyncTime);
        return this;
    }

    /**
     * Exposes only getters: items is null and totalCount is 0 until they are filled, so check
     * items before iterating over it.
     */
    public static class Response {
        private List<ConversationEntity> items;
        private int totalCount;

        public List<ConversationEntity> getItems() {
            return items;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
