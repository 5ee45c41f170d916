/*
 * Builds the JSON request that deletes history messages in one conversation, named by user, chat
 * type and receiving peer. Each setter adds one parameter and returns the instance for chaining.
 * Response carries the list of message ids sent back.
 */
package com.owen.im.internal.connect.http.api;

import java.util.List;
import com.owen.im.internal.connect.http.request.ParamType;
import com.owen.im.internal.connect.http.request.RequestParams;

/**
 * 删除历史消息：operationStatus 1 仅自己，2 双方
 */
public class MessageDeleteApi extends RequestParams {

    public MessageDeleteApi() {
        setPath("/biz/message/delHistoryMessage");
        setParaType(ParamType.JSON);
    }

    public MessageDeleteApi setUserUid(String userUid) {
        addParam("userUid", userUid);
        return this;
    }

    public MessageDeleteApi setChatType(String chatType) {
        addParam("chatType", chatType);
        return this;
    }

    public MessageDeleteApi setReceiveId(String receiveId) {
        addParam("receiveId", receiveId);
        return this;
    }

    public MessageDeleteApi setOperationStatus(int operationStatus) {
        addParam("operationStatus", operationStatus);
        return this;
    }

    /**
     * The list object is handed to addParam as given, under the key sMsgIdList.
     */
    public MessageDeleteApi setsMsgIdList(List<String> sMsgIdList) {
        addParam("sMsgIdList", sMsgIdList);
        return this;
    }

    public static class Response {
        private List<String> delMsgIdList;

        public List<String> getDelMsgIdList() {
            return delMsgIdList;
        }
    }
}
