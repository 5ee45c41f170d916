/*
 * Builds a complaint to the platform about a user or a group. userUid, username and nickname
 * identify the person complaining. ufbToType, ufbToUserId and ufbToGroupId describe the target.
 * ufbComment, ufbContentGroup, ufbImages and ufbUserEmail carry the content. The setters store
 * their values unchecked, and the library sends them as one JSON body.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 投诉（系统）：向平台投诉用户或群
 */
public class SystemComplainApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.systemComplain;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;
    private String username;
    private String nickname;
    /**
     * ufbToType is a free-form String, and no check here ties it to which of the two id fields is
     * filled in.
     */
    private String ufbToType;
    private String ufbToUserId;
    private String ufbToGroupId;
    private String ufbComment;
    /**
     * ufbContentGroup is a primitive int, so it is sent as 0 when left unset, never as null.
     */
    private int ufbContentGroup;
    private String ufbImages;
    private String ufbUserEmail;

    public SystemComplainApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public SystemComplainApi setUsername(String username) {
        this.username = username;
        return this;
    }

    public SystemComplainApi setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public SystemComplainApi setUfbToType(String ufbToType) {
        this.ufbToType = ufbToType;
        return this;
    }

    public SystemComplainApi setUfbToUserId(String ufbToUserId) {
        this.ufbToUserId = ufbToUserId;
        return this;
    }

    public SystemComplainApi setUfbToGroupId(String ufbToGroupId) {
        this.ufbToGroupId = ufbToGroupId;
        return this;
    }

    public SystemComplainApi setUfbComment(String ufbComment) {
        this.ufbComment = ufbComment;
        return this;
    }

    public SystemComplainApi setUfbContentGroup(int ufbContentGroup) {
        this.ufbContentGroup = ufbContentGroup;
        return this;
    }

    public SystemComplainApi setUfbImages(String ufbImages) {
        this.ufbImages = ufbImages;
        return this;
    }

    public SystemComplainApi setUfbUserEmail(String ufbUserEmail) {
        this.ufbUserEmail = ufbUserEmail;
        return this;
    }
}
