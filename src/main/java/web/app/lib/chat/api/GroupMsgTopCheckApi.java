/*
 * Request that sends a group id, a user uid and a message id as a JSON body to the
 * queryGroupMsgStatus path. The reply is a Serializable Response holding a single int type.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * 消息置顶 api
 */
public class GroupMsgTopCheckApi implements IRequestApi, IRequestType {
    /**
     * Names for type codes 1, 2 and 3, which callers can compare with Response.getType; a reply of
     * 0 or any other int matches none of them.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_PERSONAL = 2;
    public static final int TYPE_ALL_AND_PERSONAL = 3;
    private String groupId;
    private String userUid;
    private String smsgId;

    public GroupMsgTopCheckApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupMsgTopCheckApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupMsgTopCheckApi setSmsgId(String smsgId) {
        this.smsgId = smsgId;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/message/queryGroupMsgStatus";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


    public static class Response implements Serializable {
        private int type;

        public int getType() {
            return type;
        }
    }

}
