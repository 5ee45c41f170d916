/*
 * Asks for a user's default chat translation settings: setUserUid fills the one field, getApi
 * returns ApiPath.getUserTranslateDefault and the body is JSON. UploadTranslateDefaultConfigApi
 * writes these settings back through the matching upload path.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * description :获取用户聊天设置默认配置
 */
public class GetDefaultTranslateConfigApi implements IRequestApi, IRequestType {

    private String userUid;

    public GetDefaultTranslateConfigApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return ApiPath.getUserTranslateDefault;
    }
}
