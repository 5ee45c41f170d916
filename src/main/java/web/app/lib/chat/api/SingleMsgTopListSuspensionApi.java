/*
 * Builds a JSON request to /biz/dialogs/queryUserTopMsgs for the chat between userUid and
 * friendUid, with type set through the chainable setType to one of two declared codes.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class SingleMsgTopListSuspensionApi implements IRequestApi, IRequestType {

    /**
     * TYPE_SUSPENSION is 0, the same value an unset primitive type holds, so a request built
     * without setType sends TYPE_SUSPENSION.
     */
    public final static int TYPE_SUSPENSION = 0;
    public final static int TYPE_ALL = 1;

    private String friendUid;
    private int type;
    private String userUid;

    public SingleMsgTopListSuspensionApi setFriendUid(String friendUid) {
        this.friendUid = friendUid;
        return this;
    }
    public SingleMsgTopListSuspensionApi setType(int type) {
        this.type = type;
        return this;
    }
    public SingleMsgTopListSuspensionApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/dialogs/queryUserTopMsgs";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
