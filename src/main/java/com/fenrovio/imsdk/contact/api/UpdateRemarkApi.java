/*
 * Saves a remark and a descRemark for one friend. userUid, friendUserUid and both text fields are
 * set through chained setters and sent as one JSON body to the friend remark endpoint.
 */
package com.fenrovio.imsdk.contact.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class UpdateRemarkApi implements IRequestApi, IRequestType {

    private String userUid;
    private String friendUserUid;
    /**
     * remark and descRemark are independent fields; one left unset stays null while the other is
     * sent.
     */
    private String remark;
    private String descRemark;

    public UpdateRemarkApi setDescRemark(String descRemark) {
        this.descRemark = descRemark;
        return this;
    }

    public UpdateRemarkApi setFriendUserUid(String friendUserUid) {
        this.friendUserUid = friendUserUid;
        return this;
    }

    public UpdateRemarkApi setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public UpdateRemarkApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/friend/friendRemarkDesc";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
