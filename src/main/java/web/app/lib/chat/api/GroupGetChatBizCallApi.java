/*
 * Request that sends only a group id as a JSON body to the getGroupNetCallInfo path. Its nested
 * Response describes a call: its id, an int call type and the users it went to, each as a
 * ReceiveUserDTO holding an avatar, a nickname and a uid.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

public class GroupGetChatBizCallApi implements IRequestApi, IRequestType {
    private String groupId;

    public GroupGetChatBizCallApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }


    @Override
    public String getApi() {
        return "/biz/call/getGroupNetCallInfo";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public static class Response {
        private String callId;
        private int callType;
        /**
         * Nothing here initialises this list, so it is null rather than empty if the reply carries
         * no receivers; check it before iterating.
         */
        private List<ReceiveUserDTO> receiveUserInfo;

        public String getCallId() {
            return callId;
        }

        public int getCallType() {
            return callType;
        }

        public List<ReceiveUserDTO> getReceiveUserInfo() {
            return receiveUserInfo;
        }

        public static class ReceiveUserDTO {
            private String avatar;
            private String nickname;
            private String userUid;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUserUid() {
                return userUid;
            }
        }
    }
}
