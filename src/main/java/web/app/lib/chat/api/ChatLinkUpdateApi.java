/*
 * Edits an existing chat link: the same fields as ChatLinkCreateApi, plus tagId, are set through
 * chained setters and sent as JSON to ApiPath.updateChatLink. tagId picks the link, while tagName,
 * tagUrl and tagType carry the values to store.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class ChatLinkUpdateApi implements IRequestApi, IRequestType {

    /* 对账号 */
    private String dialog;

    /* 链接id */
    private String tagId;

    /* 链接名称 */
    private String tagName;

    /* 链接类型 */
    private int tagType;

    /* 链接 */
    private String tagUrl;

    /* 我的id */
    private String userUid;

    public ChatLinkUpdateApi setDialog(String dialog) {
        this.dialog = dialog;
        return this;
    }

    /**
     * Matches ChatLinkGetListApi.ChatLinkDTO.getTagId(); if never set, it stays null.
     */
    public ChatLinkUpdateApi setTagId(String tagId) {
        this.tagId = tagId;
        return this;
    }

    public ChatLinkUpdateApi setTagName(String tagName) {
        this.tagName = tagName;
        return this;
    }

    /**
     * A primitive int, so 0 is sent when this setter is not called.
     */
    public ChatLinkUpdateApi setTagType(int tagType) {
        this.tagType = tagType;
        return this;
    }


    public ChatLinkUpdateApi setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
        return this;
    }


    public ChatLinkUpdateApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return ApiPath.updateChatLink;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }



}
