/*
 * Builds a form-encoded request to /biz/robots/count that carries a single groupId, which
 * setGroupId sets and returns the instance so the call can be chained.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 获取群机器人数量
 */
public class RobotCountApi implements IRequestApi, IRequestType {
   public RobotCountApi setGroupId(String groupId){
        this.groupId = groupId;
        return this;
    }
    private String groupId;

    @Override
    public String getApi() {
        return "/biz/robots/count";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.FORM;
    }
}
