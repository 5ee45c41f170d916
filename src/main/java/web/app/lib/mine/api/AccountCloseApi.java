/*
 * Describes the account-closing request. getApi gives the request library ApiPath.accountClose and
 * getBodyType asks for a JSON body. Callers chain the four setters to fill the encryption key,
 * login info, login type and password before handing the object to the library.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * description :注销账号接口
 */
public class AccountCloseApi implements IRequestApi, IRequestType {

    private String encryptKey;
    private String loginInfo;
    /**
     * Being an int, it holds 0 until setLoginType runs, while the String fields stay null until
     * set.
     */
    private int loginType;
    private String userPw;

    @Override
    public String getApi() {
        return ApiPath.accountClose;
    }


    public AccountCloseApi setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    public AccountCloseApi setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
        return this;
    }

    public AccountCloseApi setUserPw(String userPw) {
        this.userPw = userPw;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public AccountCloseApi setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }
}
