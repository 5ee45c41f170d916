/*
 * Builds a JSON request to /biz/stickersSet/remove with the same two fields as
 * StickersPackageUsedAddApi, so a pack is added and removed by the same stickersSetId.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 删除我的表情包
 */
public class StickersPackageUsedDeleteApi implements IRequestApi, IRequestType {

    private String stickersSetId;
    private String userUid;

    public StickersPackageUsedDeleteApi setStickersSetId(String stickersSetId){
        this.stickersSetId = stickersSetId;
        return this;
    }
    public StickersPackageUsedDeleteApi setUserUid(String userUid){
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/stickersSet/remove";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
