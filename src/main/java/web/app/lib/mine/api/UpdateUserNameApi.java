/*
 * Describes the user-name change request, sent as JSON to ApiPath.updateUserName. Callers chain
 * setUserUid and setUserName, and a field left unset stays null.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class UpdateUserNameApi implements IRequestApi, IRequestType {

    private String userName;
    private String userUid;

    @Override
    public String getApi() {
        return ApiPath.updateUserName;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public UpdateUserNameApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public UpdateUserNameApi setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
