/*
 * Describes the request that turns off the security code, sent as JSON to
 * ApiPath.closeSecurityCode. Callers chain the four setters to supply the user id, password,
 * encryption key and current security code before sending.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * description :安全码--关闭接口
 */
public class SecurityCodeCloseApi implements IRequestApi, IRequestType {

    private String userUid;
    private String password;
    private String encryptKey;
    /**
     * The code being switched off; SecurityCodeUpdateApi sends the same field next to a new code.
     */
    private String originalSecurityCode;

    public SecurityCodeCloseApi setPassword(String password) {
        this.password = password;
        return this;
    }

    public SecurityCodeCloseApi setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.closeSecurityCode;
    }

    public SecurityCodeCloseApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public SecurityCodeCloseApi setOriginalSecurityCode(String originalSecurityCode) {
        this.originalSecurityCode = originalSecurityCode;
        return this;
    }
}
