/*
 * Builds a JSON request to /biz/stickersCollect/remove that sends a list of ids in one call,
 * together with userUid.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.util.List;

/**
 * 删除表情收藏
 */
public class StickersCollectDeleteApi implements IRequestApi, IRequestType {

    /**
     * A raw List is assigned to the List<String> field without a copy, so the compiler does not
     * check that the elements are strings.
     */
    public StickersCollectDeleteApi setIdList(List idList) {
        this.idList = idList;
        return this;
    }
    public StickersCollectDeleteApi setUserUid(String userUid){
        this.userUid = userUid;
        return this;
    }

    private List<String> idList;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/stickersCollect/remove";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
