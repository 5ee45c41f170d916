/*
 * Builds a JSON request to /biz/friend/recommentFriend that carries one friend id, the list of
 * chats it is recommended to, and userUid. Callers chain the three setters, each of which returns
 * the same instance, and the HTTP library reads getApi and getBodyType to send the fields as a
 * JSON body. Each target chat is a nested Request, which turns a boolean into a chat type string.
 * The nested Response gives the reply's shape: the sender, the shared user card, and one result
 * entry for each receiving chat.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

/**
 * 根据好友或群聊推荐好友
 */
public class RecommendFriendApi implements IRequestApi, IRequestType {

    private String friendUserId;
    private List<Request> receiveUsers;
    private String userUid;

    public RecommendFriendApi setFriendUserId(String friendUserId){
        this.friendUserId = friendUserId;
        return this;
    }
    /**
     * The parameter is a raw List, so the compiler does not check that its elements are Request
     * objects. It is assigned to the List<Request> field without a copy, so later changes to the
     * caller's list appear in the body.
     */
    public RecommendFriendApi setReceiveUsers(List receiveUsers){
        this.receiveUsers = receiveUsers;
        return this;
    }
    public RecommendFriendApi setUserUid(String userUid){
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/friend/recommentFriend";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * None of these fields has a getter, so toString is the only way to read them through this
     * class.
     */
    public static final class Response {

        private SendUserInfoDTO sendUserInfo;

        private UserCardInfoDTO userCardInfo;

        private List<ReceiveUserMsgInfosDTO> receiveUserMsgInfos;

        public static class SendUserInfoDTO {
            private String userId;
            private String nickName;
            private String userName;

            @Override
            public String toString() {
                return "SendUserInfoDTO{" +
                        "userId='" + userId + '\'' +
                        ", nickName='" + nickName + '\'' +
                        ", userName='" + userName + '\'' +
                        '}';
            }
        }

        public static class UserCardInfoDTO {
            private String userId;
            private String nickName;
            private String userName;
            private String headPicUrl;

            @Override
            public String toString() {
                return "UserCardInfoDTO{" +
                        "userId='" + userId + '\'' +
                        ", nickName='" + nickName + '\'' +
                        ", userName='" + userName + '\'' +
                        ", headPicUrl='" + headPicUrl + '\'' +
                        '}';
            }
        }

        /**
         * status is a primitive boolean, so it reads false whenever the parsed reply leaves it
         * out. smsgId and msgId are kept as separate strings.
         */
        public static class ReceiveUserMsgInfosDTO {
            private String chatType;
            private String userIdOrGroupId;
            private String name;
            private String userName;
            private String headPicUrl;
            private String smsgId;
            private String msgId;
            private boolean status;

            @Override
            public String toString() {
                return "ReceiveUserMsgInfosDTO{" +
                        "chatType='" + chatType + '\'' +
                        ", userIdOrGroupId='" + userIdOrGroupId + '\'' +
                        ", name='" + name + '\'' +
                        ", userName='" + userName + '\'' +
                        ", headPicUrl='" + headPicUrl + '\'' +
                        ", smsgId='" + smsgId + '\'' +
                        ", msgId='" + msgId + '\'' +
                        ", status=" + status +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "Response{" +
                    "sendUserInfo=" + sendUserInfo +
                    ", userCardInfo=" + userCardInfo +
                    ", receiveUserMsgInfos=" + receiveUserMsgInfos +
                    '}';
        }
    }

    /**
     * One target of the recommendation: an id, plus a chat type that says whether that id names a
     * single chat or a group chat.
     */
    public static final class Request {
        private String chatType;
        private String friendIdOrGroupId;

        /**
         * isGroup picks the chat type: true gives "GROUP_CHAT" and false gives "SINGLE_CHAT". A
         * null Boolean throws NullPointerException when the ternary unboxes it.
         */
        public Request(String friendIdOrGroupId, Boolean isGroup) {
            this.friendIdOrGroupId = friendIdOrGroupId;
            this.chatType = isGroup ? "GROUP_CHAT" : "SINGLE_CHAT";
        }

        @Override
        public String toString() {
            return "Request{" +
                    "chatType='" + chatType + '\'' +
                    ", friendIdOrGroupId='" + friendIdOrGroupId + '\'' +
                    '}';
        }
    }
}
