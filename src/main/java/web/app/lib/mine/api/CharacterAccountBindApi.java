/*
 * Describes the translate-account binding request, sent with a JSON body to
 * ApiPath.characterAccountBind, with account, password and userUid as its fields.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class CharacterAccountBindApi implements IRequestApi, IRequestType {


    private String account;
    private String password;
    private String userUid;

    @Override
    public String getApi() {
        return ApiPath.characterAccountBind;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }


}
