/*
 * Request that sends only a notice id as a JSON body to the checkExists path under group. It
 * includes no group id or user uid and declares no reply type.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupNoticeCheckApi implements IRequestApi, IRequestType {
    private String noticeId;

    public GroupNoticeCheckApi setNoticeId(String noticeId) {
        this.noticeId = noticeId;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/group/checkExists";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

}
