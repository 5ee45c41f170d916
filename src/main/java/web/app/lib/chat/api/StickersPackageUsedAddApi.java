/*
 * Builds a JSON request to /biz/stickersSet/add that sends stickersSetId and userUid.
 * StickersPackageUsedDeleteApi sends the same pair of fields to the remove endpoint.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 添加我的表情包
 */
public class StickersPackageUsedAddApi implements IRequestApi, IRequestType {

    private String stickersSetId;
    private String userUid;

    public StickersPackageUsedAddApi setStickersSetId(String stickersSetId) {
        this.stickersSetId = stickersSetId;
        return this;
    }
    public StickersPackageUsedAddApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/stickersSet/add";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
