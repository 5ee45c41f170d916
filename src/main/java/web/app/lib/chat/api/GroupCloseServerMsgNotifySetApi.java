/*
 * Sets whether server notices are blocked for one group, sending groupId, status and userUid as
 * JSON to ApiPath.groupCloseServerMsgNotifyStatusSet.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 群组 屏蔽服务器通知
 * *
 */
public class GroupCloseServerMsgNotifySetApi implements IRequestApi, IRequestType {

    //群id	string
    private String groupId;
    //状态	int
    private int status;

    private String userUid;



    public GroupCloseServerMsgNotifySetApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * Passed through as an int with no range check, and 0 if never set; apart from its path, the
     * request matches GroupCloseCallSetApi field for field.
     */
    public GroupCloseServerMsgNotifySetApi setStatus(int status) {
        this.status = status;
        return this;
    }


    public GroupCloseServerMsgNotifySetApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }


    @Override
    public String getApi() {
        return ApiPath.groupCloseServerMsgNotifyStatusSet;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
