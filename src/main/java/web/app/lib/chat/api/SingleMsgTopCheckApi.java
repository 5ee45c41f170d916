/*
 * Builds a JSON request to /biz/dialogs/queryUserMsgStatus for message smsgId in the chat between
 * userUid and friendUid. The nested Response exposes a single int type, and the class declares
 * three TYPE_ codes, 1 to 3, beside it.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

public class SingleMsgTopCheckApi implements IRequestApi, IRequestType {

    public final static int TYPE_ALL = 1;
    public final static int TYPE_PERSONAL = 2;
    public final static int TYPE_ALL_AND_PERSONAL = 3;

    private String friendUid;
    private String userUid;
    private String smsgId;

    public SingleMsgTopCheckApi setFriendUid(String friendUid) {
        this.friendUid = friendUid;
        return this;
    }
    public SingleMsgTopCheckApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
    public SingleMsgTopCheckApi setSmsgId(String smsgId){
        this.smsgId = smsgId;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/dialogs/queryUserMsgStatus";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * type is 0 when the reply leaves it out, which is outside the three declared codes, so a
     * caller switching on those codes falls through to its default branch.
     */
    public static class Response implements Serializable {
        private int type;

        public int getType() {
            return type;
        }
    }
}
