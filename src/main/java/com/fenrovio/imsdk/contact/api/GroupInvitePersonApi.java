/*
 * Builds one request for the group member invite endpoint. A caller fills the fields through
 * setters that return this, so they can be chained. The HTTP library then takes the path from
 * getApi and, because getBodyType returns JSON, sends the fields as a JSON body. Invitees travel
 * as a list of nested Request pairs.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class GroupInvitePersonApi implements IRequestApi, IRequestType {

    private String userUid;
    private String groupId;
    private String inviteDesc;
    /**
     * One entry per invitee, each a nickname plus user uid; the list is sent as given, so order
     * and any duplicates reach the server unchanged.
     */
    private List<Request> groupMemberParams;

    public GroupInvitePersonApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupInvitePersonApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupInvitePersonApi setInviteDesc(String inviteDesc) {
        this.inviteDesc = inviteDesc;
        return this;
    }

    public GroupInvitePersonApi setGroupMemberParams(List<Request> groupMemberParams) {
        this.groupMemberParams = groupMemberParams;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/groupMemberInviteJoin";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public static class Request {
        private String nickName;
        private String userUid;

        /**
         * Both values are fixed at construction, since Request has no setters.
         */
        public Request(String nickName, String userUid) {
            this.nickName = nickName;
            this.userUid = userUid;
        }

        @Override
        public String toString() {
            return "RequestGroupMember{" +
                    "nickName='" + nickName + '\'' +
                    ", userUid='" + userUid + '\'' +
                    '}';
        }
    }
}
