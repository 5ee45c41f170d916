/*
 * Request that sends a group id and a user uid as a JSON body to the getGroupForbidState path. Its
 * Response holds an int isGroupChat flag, the expire and update times as strings, and the uid,
 * nickname and icon of the forbidden user.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupGetGroupForbidStatusApi implements IRequestApi, IRequestType {
    private String groupId;
    private String userUid;

    public GroupGetGroupForbidStatusApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupGetGroupForbidStatusApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/getGroupForbidState";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


    public static class Response {
        private int isGroupChat;
        private String expireTime;
        private String updateTime;
        private String forbidUserIcon;
        private String forbidUserNickName;
        private String forbidUserUid;

        /**
         * Prints all six fields in declaration order; the string fields are wrapped in quotes and
         * the int flag is not, so a null string shows as 'null' inside quotes.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "isGroupChat=" + isGroupChat +
                    ", expireTime='" + expireTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", forbidUserIcon='" + forbidUserIcon + '\'' +
                    ", forbidUserNickName='" + forbidUserNickName + '\'' +
                    ", forbidUserUid='" + forbidUserUid + '\'' +
                    '}';
        }
    }

}
