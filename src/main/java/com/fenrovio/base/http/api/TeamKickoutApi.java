/*
 * Removes one member from a team. setTeamId names the team and setMemberId names the member, and
 * both values are sent in one JSON body.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 移出团队成员
 */
public class TeamKickoutApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.kickTeam;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String teamId;
    private String memberId;

    public TeamKickoutApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamKickoutApi setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }
}
