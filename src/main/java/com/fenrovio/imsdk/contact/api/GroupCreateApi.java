/*
 * Group creation request. The chained setters fill the creator, a nickname, the owner and a member
 * list of Request entries, each holding a name and a user id. The server answers with a Response
 * carrying the new group's id, name and avatar.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON request that creates a group owned by ownerUid with the members of memberList.
 */
public class GroupCreateApi implements IRequestApi, IRequestType {

    private String userUid;
    private String nickname;
    private String ownerUid;
    private ArrayList<Request> memberList;

    public GroupCreateApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupCreateApi setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public GroupCreateApi setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
        return this;
    }

    /**
     * The list reference is stored as given, so changes made to the list before the request is
     * sent are still included.
     */
    public GroupCreateApi setMemberList(ArrayList<Request> memberList) {
        this.memberList = memberList;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/createGroup";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public static class Request implements Serializable {
        /**
         * Set only through the constructor, with no getters.
         */
        private String nickName;
        private String userUid;

        public Request(String nickName, String userUid) {
            this.nickName = nickName;
            this.userUid = userUid;
        }
    }

    public static class Response implements Serializable {
        /**
         * Only getters are provided; each field is null until the parser fills it.
         */
        private String groupId;
        private String groupName;
        private String groupAvatar;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupAvatar() {
            return groupAvatar;
        }
    }
}
