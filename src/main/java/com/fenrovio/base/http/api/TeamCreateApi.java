/*
 * Builds the create-team request from a team name, an invite code and an isDefaultTeam value, all
 * sent together as one JSON body.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 创建团队
 */
public class TeamCreateApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.createTeam;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String teamName;
    private String inviteCode;
    /**
     * isDefaultTeam is an int here, while TeamUpdateApi declares a field of the same name as a
     * String, so each class is set with a different value type.
     */
    private int isDefaultTeam;

    public TeamCreateApi setTeamName(String teamName) {
        this.teamName = teamName;
        return this;
    }

    public TeamCreateApi setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }

    public TeamCreateApi setIsDefaultTeam(int isDefaultTeam) {
        this.isDefaultTeam = isDefaultTeam;
        return this;
    }
}
