/*
 * Builds a complaint request in three groups of fields. userUid, username and nickname describe
 * who is complaining. ufbTo, ufbToType, ufbToUserId and ufbToGroupId describe the target.
 * ufbComment, ufbContentGroup, ufbImages and ufbUserEmail carry the complaint itself. No setter
 * checks its input, so any field can be left null, and all of them are sent together as one JSON
 * body.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 投诉（服务端 / 系统）
 */
public class ServerComplainApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.serverComplain;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String userUid;
    private String username;
    private String nickname;
    private String ufbTo;
    private String ufbToType;
    private String ufbToUserId;
    private String ufbToGroupId;
    private String ufbComment;
    /**
     * ufbContentGroup is the only int field here; if its setter is skipped it is sent as 0 rather
     * than null.
     */
    private int ufbContentGroup;
    private String ufbImages;
    private String ufbUserEmail;

    public ServerComplainApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ServerComplainApi setUsername(String username) {
        this.username = username;
        return this;
    }

    public ServerComplainApi setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    /**
     * ufbTo and ufbToType are separate free-form strings, and nothing in this class checks that
     * they match ufbToUserId or ufbToGroupId.
     */
    public ServerComplainApi setUfbTo(String ufbTo) {
        this.ufbTo = ufbTo;
        return this;
    }

    public ServerComplainApi setUfbToType(String ufbToType) {
        this.ufbToType = ufbToType;
        return this;
    }

    public ServerComplainApi setUfbToUserId(String ufbToUserId) {
        this.ufbToUserId = ufbToUserId;
        return this;
    }

    public ServerComplainApi setUfbToGroupId(String ufbToGroupId) {
        this.ufbToGroupId = ufbToGroupId;
        return this;
    }

    public ServerComplainApi setUfbComment(String ufbComment) {
        this.ufbComment = ufbComment;
        return this;
    }

    public ServerComplainApi setUfbContentGroup(int ufbContentGroup) {
        this.ufbContentGroup = ufbContentGroup;
        return this;
    }

    public ServerComplainApi setUfbImages(String ufbImages) {
        this.ufbImages = ufbImages;
        return this;
    }

    public ServerComplainApi setUfbUserEmail(String ufbUserEmail) {
        this.ufbUserEmail = ufbUserEmail;
        return this;
    }
}
