/*
 * Describes the request that unbinds a translate account, identified by account and userUid, sent
 * as JSON to ApiPath.characterAccountUnBind.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class CharacterAccountUnBindApi implements IRequestApi, IRequestType {

    private String account;
    private String userUid;


    @Override
    public String getApi() {
        return ApiPath.characterAccountUnBind;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
