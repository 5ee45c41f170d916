/*
 * Describes the nickname change request, sent as JSON to ApiPath.updateNickname. Callers chain
 * setUserUid and setNickname, and a field left unset stays null.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class UpdateNicknameApi implements IRequestApi, IRequestType {


    private String nickname;
    private String userUid;

    public UpdateNicknameApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.updateNickname;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public UpdateNicknameApi setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }
}
