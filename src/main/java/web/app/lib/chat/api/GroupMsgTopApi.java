/*
 * Request that sets or clears a pinned message in a group. It sends the group id, an int
 * msgStatus, a user uid and the message id as a JSON body to the setMsgTop path.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 消息置顶 api
 */
public class GroupMsgTopApi implements IRequestApi, IRequestType {
    /**
     * Four named codes, 1 to 4: ALL and USER, and a CANCEL form of each. Callers can pass them to
     * setMsgStatus, but the setter accepts any int.
     */
    public static final int MAKE_STATUS_ALL = 1;
    public static final int MAKE_STATUS_USER = 2;
    public static final int MAKE_STATUS_CANCEL_ALL = 3;
    public static final int MAKE_STATUS_CANCEL_USER = 4;
    private String groupId;
    /**
     * Stays 0 if setMsgStatus is never called, and 0 matches none of the four codes.
     */
    private int msgStatus;
    private String userUid;
    private String smsgId;

    public GroupMsgTopApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupMsgTopApi setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
        return this;
    }

    public GroupMsgTopApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupMsgTopApi setSmsgId(String smsgId) {
        this.smsgId = smsgId;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/setMsgTop";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

}
