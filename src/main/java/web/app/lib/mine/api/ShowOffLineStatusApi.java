/*
 * Describes the request that sets whether a user's offline status is shown. It is sent as JSON to
 * ApiPath.setShowOffLineStatus with userUid as its one field.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * description :设置显示离线状态
 */
public class ShowOffLineStatusApi implements IRequestApi, IRequestType {

    private String userUid;

    @Override
    public String getApi() {
        return ApiPath.setShowOffLineStatus;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public ShowOffLineStatusApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }


}
