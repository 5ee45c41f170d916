/*
 * Builds the edit request for a team. teamId picks the team, and teamName and isDefaultTeam carry
 * the new values in one JSON body.
 */
package com.fenrovio.base.http.api;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 * 修改团队信息
 */
public class TeamUpdateApi implements IRequestApi, IRequestType {

    @Override
    @NonNull
    public String getApi() {
        return Api.updateTeamInfo;
    }

    @Override
    @NonNull
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    private String teamId;
    private String teamName;
    /**
     * isDefaultTeam is a String here, unlike the int in TeamCreateApi, so its value is serialized
     * as JSON text rather than as a number.
     */
    private String isDefaultTeam;

    public TeamUpdateApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamUpdateApi setTeamName(String teamName) {
        this.teamName = teamName;
        return this;
    }

    public TeamUpdateApi setIsDefaultTeam(String isDefaultTeam) {
        this.isDefaultTeam = isDefaultTeam;
        return this;
    }
}
