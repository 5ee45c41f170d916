/*
 * Describes the password reset request, sent as JSON to ApiPath.updatePwd under the /auth path.
 * setUserUid, setPassword and setEncryptKey fill its three fields.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class UpdatePwdApi implements IRequestApi, IRequestType {

    private String userUid;
    private String password;
    /**
     * Travels with password in the same request, as encryptKey does in AccountCloseApi and the
     * security-code requests.
     */
    private String encryptKey;

    public UpdatePwdApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.updatePwd;
    }

    public UpdatePwdApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public UpdatePwdApi setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
