/*
 * Sends the group activity display switch for one group as JSON to ApiPath.groupActivityShow, with
 * groupId, isActiveEnabled and userUid set through chained setters.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 群动态显示设置
 * *
 */
public class GroupActiveLevelApi implements IRequestApi, IRequestType {

    //群id	string
    private String groupId;


    /*群动态开关状态*/
    private int isActiveEnabled;

    private String userUid;

    private String userUidStr;

    public GroupActiveLevelApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * Passed through as a plain int with no range check; it reads 0 if this setter is never
     * called.
     */
    public GroupActiveLevelApi setIsActiveEnabled(int isActiveEnabled) {
        this.isActiveEnabled = isActiveEnabled;
        return this;
    }

    public GroupActiveLevelApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.groupActivityShow;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
