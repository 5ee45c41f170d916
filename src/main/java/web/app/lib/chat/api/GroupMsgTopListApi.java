/*
 * Request that sends a group id and a user uid as a JSON body to the queryGroupTopMsgList path.
 * MsgTopBean pairs a MessageModel with an int topType. It is built only through its two-argument
 * constructor and has no setters, so both values stay fixed once created.
 */
package web.app.lib.chat.api;

import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 消息置顶 api
 */
public class GroupMsgTopListApi implements IRequestApi, IRequestType {
    private String groupId;
    private String userUid;

    public GroupMsgTopListApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupMsgTopListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/message/queryGroupTopMsgList";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public static class MsgTopBean {
        private MessageModel messageModel;
        private int topType;

        /**
         * Takes topType first and the message second; the message may be null, because nothing
         * here checks it.
         */
        public MsgTopBean(int topType, MessageModel messageModel) {
            this.topType = topType;
            this.messageModel = messageModel;
        }

        public MessageModel getMessageModel() {
            return messageModel;
        }

        public int getTopType() {
            return topType;
        }
    }
}
