/*
 * Builds the request that deletes a group-send message by its taskId for a user, posting both ids
 * as JSON; the two setters return this for chaining.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupSendDeleteApi implements IRequestApi, IRequestType {
    private String taskId;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/groupHair/deleteHairMessage";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public GroupSendDeleteApi setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public GroupSendDeleteApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
