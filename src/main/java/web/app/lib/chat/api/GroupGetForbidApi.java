/*
 * Request that sends a group id and a user uid as a JSON body to the groupForbid path. Its
 * Response carries a forbid period twice, once as strings and once as millisecond longs, plus two
 * int flags. Only the two millisecond fields have setters, so a caller can replace them after
 * parsing while the string forms keep what the server sent.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupGetForbidApi implements IRequestApi, IRequestType {
    private String groupId;
    private String userUid;

    public GroupGetForbidApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupGetForbidApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/groupForbid";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


    public static class Response {
        private String endTime;
        /**
         * Millisecond timestamp; it stays 0 if neither the reply nor setEndTimeMilli sets it, and
         * code that reads it as a time would then see the epoch.
         */
        private long endTimeMilli;
        /**
         * isGroupChat and isGroupForbid are ints, not booleans, so their meaning rests on the
         * codes the server sends; both default to 0.
         */
        private int isGroupChat;
        private int isGroupForbid;
        private String startTime;
        private long startTimeMilli;

        public String getEndTime() {
            return endTime;
        }

        public long getEndTimeMilli() {
            return endTimeMilli;
        }

        public int getIsGroupChat() {
            return isGroupChat;
        }

        public int getIsGroupForbid() {
            return isGroupForbid;
        }

        public String getStartTime() {
            return startTime;
        }

        public long getStartTimeMilli() {
            return startTimeMilli;
        }

        public void setEndTimeMilli(long endTimeMilli) {
            this.endTimeMilli = endTimeMilli;
        }

        public void setStartTimeMilli(long startTimeMilli) {
            this.startTimeMilli = startTimeMilli;
        }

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
