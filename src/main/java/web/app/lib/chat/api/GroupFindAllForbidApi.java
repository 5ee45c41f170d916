/*
 * Request that sends a group id and a user uid as a JSON body to the findAllForbid path. Its
 * nested Response describes one forbidden user as the server returns it. Response has getters
 * only, so code outside it can read the parsed values but not change them, and toString prints
 * every field for logging.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupFindAllForbidApi implements IRequestApi, IRequestType {
    private String groupId;
    private String userUid;

    public GroupFindAllForbidApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupFindAllForbidApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/findAllForbid";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


    /**
     * One entry of the forbid reply; the times stay as the strings the server sent and are not
     * parsed into dates, and roleId is an int that is 0 if the reply does not set it.
     */
    public static class Response {
        private String expireTime;
        private String updateTime;
        private String forbidUserUid;
        private String forbidUserNickName;
        private String forbidUserIcon;
        private String roleName;
        private String roleNameEn;
        private String headWearUrl;
        private int roleId;

        public String getExpireTime() {
            return expireTime;
        }

        public String getForbidUserIcon() {
            return forbidUserIcon;
        }

        public String getForbidUserNickName() {
            return forbidUserNickName;
        }

        public String getForbidUserUid() {
            return forbidUserUid;
        }

        public String getHeadWearUrl() {
            return headWearUrl;
        }

        public int getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getRoleNameEn() {
            return roleNameEn;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        /**
         * Lists all nine fields in declaration order, for log output.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "expireTime='" + expireTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", forbidUserUid='" + forbidUserUid + '\'' +
                    ", forbidUserNickName='" + forbidUserNickName + '\'' +
                    ", forbidUserIcon='" + forbidUserIcon + '\'' +
                    ", roleName='" + roleName + '\'' +
                    ", roleNameEn='" + roleNameEn + '\'' +
                    ", headWearUrl='" + headWearUrl + '\'' +
                    ", roleId='" + roleId + '\'' +
                    '}';
        }
    }

}
