/*
 * Builds a form-encoded request to /biz/stickersSet/findYetUseList. It has no paging fields, only
 * lastUpdateTime and userUid, and a lastUpdateTime that is never set is sent as 0.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 获取我的表情包列表
 */
public class StickersPackageUsedGetListApi implements IRequestApi, IRequestType {

    public StickersPackageUsedGetListApi setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }
    public StickersPackageUsedGetListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    private long lastUpdateTime;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/stickersSet/findYetUseList";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }
}
