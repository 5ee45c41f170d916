/*
 * Builds the single-chat history request: the constructor fixes the path and the JSON encoding,
 * and the chained setters add fromUid, userUid, sMsgId and paging values.
 */
package com.owen.im.internal.connect.http.api;

import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;

/**
 * 单聊历史消息（按时间倒序分页，sMsgId 之前）
 */
public class FindSingleMessageApi extends RequestParams {

    public FindSingleMessageApi() {
        setPath("/biz/message/findSingleMessage");
        setParaType(ParamType.JSON);
    }

    public FindSingleMessageApi setFromUid(String fromUid) {
        addParam("fromUid", fromUid);
        return this;
    }

    /**
     * Takes the same String type that MsgBean.getsMsgId returns, so a loaded message's sMsgId can
     * be passed directly as the anchor.
     */
    public FindSingleMessageApi setsMsgId(String sMsgId) {
        addParam("sMsgId", sMsgId);
        return this;
    }

    public FindSingleMessageApi setUserUid(String userUid) {
        addParam("userUid", userUid);
        return this;
    }

    /**
     * pageStart, pageNumber and pageSize are sent as given, with no range check here.
     */
    public FindSingleMessageApi setPageStart(int pageStart) {
        addParam("pageStart", pageStart);
        return this;
    }

    public FindSingleMessageApi setPageNumber(int pageNumber) {
        addParam("pageNumber", pageNumber);
        return this;
    }

    public FindSingleMessageApi setPageSize(int pageSize) {
        addParam("pageSize", pageSize);
        return this;
    }
}
