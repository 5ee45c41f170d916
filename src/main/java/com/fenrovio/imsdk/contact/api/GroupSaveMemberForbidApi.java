/*
 * Carries a group mute change for a list of members to the V2 forbid endpoint as a JSON body,
 * filled through chained setters. Response is the reply shape: start and end times as millisecond
 * longs and as strings, plus two int flags.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.ArrayList;

/**
 * 禁言参数
 */
public class GroupSaveMemberForbidApi implements IRequestApi , IRequestType {

    private String userUid;
    private String groupId;
    /**
     * Declared as ArrayList rather than List, so callers must pass that concrete type.
     */
    private ArrayList<String> forbidUidList;
    /**
     * operationType and expireTime are plain ints passed through unchanged; both are 0 when not
     * set.
     */
    private int operationType;
    private int expireTime;

    public GroupSaveMemberForbidApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupSaveMemberForbidApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupSaveMemberForbidApi setForbidUidList(ArrayList<String> forbidUidList) {
        this.forbidUidList = forbidUidList;
        return this;
    }

    public GroupSaveMemberForbidApi setOperationType(int operationType) {
        this.operationType = operationType;
        return this;
    }

    public GroupSaveMemberForbidApi setExpireTime(int expireTime) {
        this.expireTime = expireTime;
        return this;
    }


    @Override
    public String getApi() {
        return "/biz/group/saveGroupMemberForbidV2";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * Has no getters, setters or constructor, so its private fields can only be filled
     * reflectively during parsing. toString is the only shown way to read them.
     */
    public static class Response {

        private long endTimeMilli;
        private long startTimeMilli;
        private String endTime;
        private String startTime;

        private int isGroupChat;
        private int isGroupForbid;

        @Override
        public String toString() {
            return "Response{" +
                    "endTimeMilli=" + endTimeMilli +
                    ", startTimeMilli=" + startTimeMilli +
                    ", endTime='" + endTime + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", isGroupChat=" + isGroupChat +
                    ", isGroupForbid=" + isGroupForbid +
                    '}';
        }
    }

}
