/*
 * Describes one JSON POST for starting a call, in the shape the com.hjq.http request library
 * expects: the endpoint path is fixed at construction, and getApi and getBodyType give the library
 * the path and the body format. The private fields carry the request values and are filled through
 * chained setters that each return this. The nested Response class models the reply: a call id,
 * timeout, token, room id and the receivers' user info.
 */
package com.fenrovio.call.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BizSingleCallApi implements IRequestApi, IRequestType {

    public BizSingleCallApi(String apiPath) {
        this.apiPath = apiPath;
    }

    /**
     * Reply model; receiveUserInfo holds one UserInfoDTO (avatar, user uid, nickname) per
     * receiving user.
     */
    public static class Response implements Serializable {
        public static class UserInfoDTO {
            public String avatar;
            public String userUid;
            public String nickname;
        }

        public String callId;
        public Integer timeOut;
        public String token;
        public String roomId;
        public List<UserInfoDTO> receiveUserInfo;
    }

    /**
     * The setters take int, but the fields are boxed Integers, so any field whose setter never ran
     * stays null.
     */
    private Integer callType;

    private String callId;

    private Integer chatType;

    private List<String> friendIds;

    private String groupId;

    private String chatId;

    private Integer callMode;
    private final String apiPath;

    public BizSingleCallApi setCallId(String callId) {
        this.callId = callId;
        return this;
    }

    public BizSingleCallApi setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    public BizSingleCallApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    /**
     * Each call starts a fresh list, so afterwards friendIds holds only this one id and any ids
     * set before are dropped; use setFriendIds for several ids.
     */
    public BizSingleCallApi addFriendId(String friendId) {
        friendIds = new ArrayList<>();
        friendIds.add(friendId);
        return this;
    }

    public BizSingleCallApi setFriendIds(List<String> friendIds) {
        this.friendIds = friendIds;
        return this;
    }

    public BizSingleCallApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public BizSingleCallApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public BizSingleCallApi setCallMode(int callMode) {
        this.callMode = callMode;
        return this;
    }

    @Override
    public String getApi() {
        return apiPath;
    }

    /**
     * JSON tells the library to send the request body as JSON rather than as form fields.
     */
    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
