/*
 * Adds a chat link to a dialog: each setter stores one field and returns this so calls chain, and
 * EasyHttp sends the fields as a JSON body to ApiPath.createChatLink. Strings that are never set
 * stay null.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class ChatLinkCreateApi implements IRequestApi, IRequestType {

    /* 对账号 */
    private String dialog;

    /* 链接名称 */
    private String tagName;

    /* 链接类型 */
    private int tagType;

    /* 链接 */
    private String tagUrl;

    /* 我的id */
    private String userUid;

    public ChatLinkCreateApi setDialog(String dialog) {
        this.dialog = dialog;
        return this;
    }

    public ChatLinkCreateApi setTagName(String tagName) {
        this.tagName = tagName;
        return this;
    }


    /**
     * An int cannot be null, so the body always has a tagType, which is 0 when this setter is
     * never called.
     */
    public ChatLinkCreateApi setTagType(int tagType) {
        this.tagType = tagType;
        return this;
    }


    public ChatLinkCreateApi setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
        return this;
    }


    public ChatLinkCreateApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.createChatLink;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }



}
