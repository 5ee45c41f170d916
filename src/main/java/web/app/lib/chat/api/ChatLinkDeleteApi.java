/*
 * Removes one chat link: dialog, tagId, tagType and userUid are set through chained setters and
 * sent as JSON to ApiPath.deleteChatLink.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class ChatLinkDeleteApi implements IRequestApi, IRequestType {

    /* 聊天id */
    private String dialog;

    /* 链接id */
    private String tagId;

    /* 链接类型 */
    private int tagType;

    private String userUid;

    public ChatLinkDeleteApi setDialog(String dialog) {
        this.dialog = dialog;
        return this;
    }

    /**
     * tagId is the same key that ChatLinkGetListApi.ChatLinkDTO uses for equality, so an id read
     * from a listed entry through getTagId() fits here.
     */
    public ChatLinkDeleteApi setTagId(String tagId) {
        this.tagId = tagId;
        return this;
    }

    public ChatLinkDeleteApi setTagType(int tagType) {
        this.tagType = tagType;
        return this;
    }



    public ChatLinkDeleteApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }


    @Override
    public String getApi() {
        return ApiPath.deleteChatLink;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
