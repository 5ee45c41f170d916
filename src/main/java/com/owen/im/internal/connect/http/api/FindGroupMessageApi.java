/*
 * Builds the group-history request: the constructor fixes the path and the JSON encoding, and the
 * chained setters add groupId, userUid and paging values.
 */
package com.owen.im.internal.connect.http.api;

import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;

/**
 * 群聊历史消息（按时间倒序分页）
 */
public class FindGroupMessageApi extends RequestParams {

    public FindGroupMessageApi() {
        setPath("/biz/message/findGroupMessage");
        setParaType(ParamType.JSON);
    }

    public FindGroupMessageApi setGroupId(String groupId) {
        addParam("groupId", groupId);
        return this;
    }

    public FindGroupMessageApi setUserUid(String userUid) {
        addParam("userUid", userUid);
        return this;
    }

    /**
     * Unlike the single-chat request, this one has no message-id anchor, so the page position
     * comes only from pageStart, pageNumber and pageSize.
     */
    public FindGroupMessageApi setPageStart(int pageStart) {
        addParam("pageStart", pageStart);
        return this;
    }

    public FindGroupMessageApi setPageNumber(int pageNumber) {
        addParam("pageNumber", pageNumber);
        return this;
    }

    public FindGroupMessageApi setPageSize(int pageSize) {
        addParam("pageSize", pageSize);
        return this;
    }
}
