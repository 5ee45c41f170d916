/*
 * Describes the request that stores a security code, sent as JSON to ApiPath.saveSecurityCode. The
 * chained setters fill userUid, securityCode and encryptKey.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * description :安全码保存api
 */
public class SecurityCodeSaveApi implements IRequestApi, IRequestType {

    private String userUid;
    private String securityCode;
    /**
     * Unlike the close and update requests, saving carries no originalSecurityCode, only the code
     * itself and the key.
     */
    private String encryptKey;


    public SecurityCodeSaveApi setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }

    public SecurityCodeSaveApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public SecurityCodeSaveApi setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.saveSecurityCode;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
