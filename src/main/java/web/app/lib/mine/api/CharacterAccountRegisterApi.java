/*
 * Describes the translate-account registration request. getApi returns
 * ApiPath.characterAccountRegister and the body is JSON; account, password and userUid are its
 * fields.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class CharacterAccountRegisterApi  implements IRequestApi, IRequestType {


    private String account;
    private String password;
    private String userUid;


    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return ApiPath.characterAccountRegister;
    }
}
