/*
 * Request that sends a group id and a user uid as a JSON body to the queryGroupTopMsgs path. It
 * declares no nested reply type, so the caller picks the type the answer is parsed into.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 展示全部置顶消息列表
 */
public class GroupMsgTopListSuspensionApi implements IRequestApi, IRequestType {
    private String groupId;
    private String userUid;

    public GroupMsgTopListSuspensionApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupMsgTopListSuspensionApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/message/queryGroupTopMsgs";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

}
