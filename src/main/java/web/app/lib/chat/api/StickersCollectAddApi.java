/*
 * Builds the JSON body for /biz/stickersCollect/add: one sticker's content and thumbnail URLs, its
 * width, height, size and key, plus userUid. All seven setters return the same instance, so the
 * fields can be set in one chain in any order. Numeric fields that are never set go out as 0.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 添加表情收藏
 */
public class StickersCollectAddApi implements IRequestApi, IRequestType {

    private String contentUrl;
    private int height;
    /**
     * size is a long while width and height are ints, so values above the int range fit here.
     */
    private long size;
    private String stickersKey;
    private String thumbUrl;
    private String userUid;
    private int width;

    public StickersCollectAddApi setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }
    public StickersCollectAddApi setHeight(int height) {
        this.height = height;
        return this;
    }
    public StickersCollectAddApi setSize(long size){
        this.size = size;
        return this;
    }
    public StickersCollectAddApi setStickersKey(String stickersKey){
        this.stickersKey = stickersKey;
        return this;
    }
    public StickersCollectAddApi setThumbUrl(String thumbUrl){
        this.thumbUrl = thumbUrl;
        return this;
    }
    public StickersCollectAddApi setUserUid(String userUid){
        this.userUid = userUid;
        return this;
    }
    public StickersCollectAddApi setWidth(int width){
        this.width = width;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/stickersCollect/add";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
