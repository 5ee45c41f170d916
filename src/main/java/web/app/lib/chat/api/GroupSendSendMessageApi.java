/*
 * Builds the request that sends a group-send message, posting body, labelId, mtype and userUid as
 * JSON; setters return this for chaining.
 */
package web.app.lib.chat.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class GroupSendSendMessageApi implements IRequestApi, IRequestType {
    private String body;
    private String labelId;
    private int mtype;
    private String userUid;

    @Override
    public String getApi() {
        return "/biz/groupHair/sendHairMessage";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * body is a String passed through unchanged and mtype an int, so how the message content is
     * encoded and which type it carries is up to the caller.
     */
    public GroupSendSendMessageApi setBody(String body) {
        this.body = body;
        return this;
    }

    public GroupSendSendMessageApi setLabelId(String labelId) {
        this.labelId = labelId;
        return this;
    }

    public GroupSendSendMessageApi setMtype(int mtype) {
        this.mtype = mtype;
        return this;
    }

    public GroupSendSendMessageApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
