/*
 * Request that sends a group id and a user uid as a JSON body to the listGroupManager path under
 * groupMember. Each Response describes one member: uid, avatar, account nickname, nickname within
 * this group and an int role.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupGetManagerListApi implements IRequestApi, IRequestType {
    private String groupId;
    private String userUid;

    public GroupGetManagerListApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupGetManagerListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/groupMember/listGroupManager";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


    public static class Response {
        private String userUid;
        private String userAvatar;
        private String userNickname;
        private String nicknameInGroup;
        /**
         * role is an int with no named constants here; it defaults to 0 if the reply leaves it
         * out.
         */
        private int role;

        public String getNicknameInGroup() {
            return nicknameInGroup;
        }

        public int getRole() {
            return role;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getUserNickname() {
            return userNickname;
        }

        public String getUserUid() {
            return userUid;
        }

        /**
         * Prints all five fields; role is left unquoted because it is an int.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "userUid='" + userUid + '\'' +
                    ", userAvatar='" + userAvatar + '\'' +
                    ", userNickname='" + userNickname + '\'' +
                    ", nicknameInGroup='" + nicknameInGroup + '\'' +
                    ", role=" + role +
                    '}';
        }
    }

}
