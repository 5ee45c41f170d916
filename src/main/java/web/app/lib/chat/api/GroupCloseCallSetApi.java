/*
 * Sets the call-blocking status of one group, sending groupId, status and userUid as JSON to
 * ApiPath.groupCloseCallStatusSet.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 群组 屏蔽通话设置
 * *
 */
public class GroupCloseCallSetApi implements IRequestApi, IRequestType {

    //群id	string
    private String groupId;
    //状态	int
    private int status;

    private String userUid;



    public GroupCloseCallSetApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * The int is passed through unchecked and reads 0 if never set.
     * GroupCloseServerMsgNotifySetApi has the same three fields and differs only in its path.
     */
    public GroupCloseCallSetApi setStatus(int status) {
        this.status = status;
        return this;
    }


    public GroupCloseCallSetApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }


    @Override
    public String getApi() {
        return ApiPath.groupCloseCallStatusSet;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
