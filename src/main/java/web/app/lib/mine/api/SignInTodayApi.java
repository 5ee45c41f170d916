/*
 * Describes the request that signs the user in for today. It is sent as JSON to
 * ApiPath.signInToday, with userUid, filled through the chained setter, as its only field.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class SignInTodayApi implements IRequestApi, IRequestType {


    private String userUid;

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public SignInTodayApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.signInToday;
    }

}
