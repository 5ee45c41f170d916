/*
 * Builds a form-encoded request to /biz/stickersSet/getInfoByStickersId that finds a pack from the
 * id of a single sticker, unlike StickersPackageDetailApi, which uses the pack id. Both setters
 * return the same instance for chaining.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 通过表情Id获取表情包详情
 */
public class StickersPackageDetailByStickersIdApi implements IRequestApi, IRequestType {

    private String stickersId;
    private String userUid;

    public StickersPackageDetailByStickersIdApi setStickersId(String stickersId) {
        this.stickersId = stickersId;
        return this;
    }
    public StickersPackageDetailByStickersIdApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/stickersSet/getInfoByStickersId";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }
}
