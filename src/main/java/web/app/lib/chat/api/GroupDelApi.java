/*
 * Request object for dissolving a group: a caller chains setGroupId and setUserUid, the HTTP
 * library reads the two fields, and getBodyType makes it send them as a JSON body to the
 * dissolutionGroup path.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 解散群 api
 */
public class GroupDelApi implements IRequestApi, IRequestType {
    private String groupId;
    private String userUid;

    public GroupDelApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupDelApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/dissolutionGroup";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
