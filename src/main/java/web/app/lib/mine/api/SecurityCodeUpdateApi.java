/*
 * Describes the request that replaces a security code, sent as JSON to ApiPath.updateSecurityCode.
 * It carries the user id, the new code, the code being replaced and an encryption key, each set
 * through a chained setter that returns this.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * description :安全码---修改api
 */
public class SecurityCodeUpdateApi implements IRequestApi, IRequestType {

    private String userUid;
    private String securityCode;
    private String encryptKey;
    /**
     * Holds the code being replaced, while securityCode holds the one taking its place.
     */
    private String originalSecurityCode;
    private String password;

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public SecurityCodeUpdateApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public SecurityCodeUpdateApi setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }

    public SecurityCodeUpdateApi setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.updateSecurityCode;
    }

    public SecurityCodeUpdateApi setOriginalSecurityCode(String originalSecurityCode) {
        this.originalSecurityCode = originalSecurityCode;
        return this;
    }
}
