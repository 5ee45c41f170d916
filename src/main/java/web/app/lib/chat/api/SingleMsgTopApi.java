/*
 * Builds a JSON request to /biz/dialogs/setMsgTop for message smsgId in the chat between userUid
 * and friendUid, with the action chosen by msgStatus. All four setters return the same instance
 * for chaining.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class SingleMsgTopApi implements IRequestApi, IRequestType {

    /**
     * Four public codes, 1 to 4, are declared next to msgStatus. setMsgStatus stores any int
     * without checking it, and an unset msgStatus is sent as 0, which matches none of the four.
     */
    public final static int MAKE_STATUS_ALL = 1;
    public final static int MAKE_STATUS_USER = 2;
    public final static int MAKE_STATUS_CANCEL_ALL = 3;
    public final static int MAKE_STATUS_CANCEL_USER = 4;

    private String friendUid;
    private int msgStatus;
    private String userUid;
    private String smsgId;

    public SingleMsgTopApi setFriendUid(String friendUid) {
        this.friendUid = friendUid;
        return this;
    }
    public SingleMsgTopApi setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
        return this;
    }
    public SingleMsgTopApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
    public SingleMsgTopApi setSmsgId(String smsgId){
        this.smsgId  = smsgId;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/dialogs/setMsgTop";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
