/*
 * Builds the blacklist request for one user: setUserUid sets its only field, getApi returns
 * ApiPath.blackList and getBodyType selects a JSON body.
 */
package web.app.lib.mine.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class BlacklistApi implements IRequestApi, IRequestType {


    private String userUid;

    public BlacklistApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.blackList;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

}
