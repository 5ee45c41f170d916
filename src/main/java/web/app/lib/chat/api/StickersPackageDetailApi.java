/*
 * Builds a form-encoded request to /biz/stickersSet/getInfo for one sticker pack, keyed by
 * stickersSetId and sent with userUid. Both setters return the same instance for chaining.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 获取表情包详情
 */
public class StickersPackageDetailApi implements IRequestApi, IRequestType {

    private String stickersSetId;
    private String userUid;

    public StickersPackageDetailApi setStickersSetId(String stickersSetId) {
        this.stickersSetId = stickersSetId;
        return this;
    }
    public StickersPackageDetailApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/stickersSet/getInfo";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }
}
