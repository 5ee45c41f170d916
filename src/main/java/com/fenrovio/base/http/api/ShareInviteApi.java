/*
 * Requests the current user's invite details as a JSON body at the path held in Api.inviteApi. The
 * nested result gives the number of friends invited, the invitation code and a registration page.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;

/**
 * 邀请信息
 */
public class ShareInviteApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.inviteApi;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    /**
     * The request's only field, so it is the only value the JSON body can carry.
     */
    private String userUid;

    public static class ShareInviteResult implements Serializable {
        private int friendNum;
        private String invitationCode;
        private String registerHtml;

        public int getFriendNum() {
            return friendNum;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public String getRegisterHtml() {
            return registerHtml;
        }
    }
}
