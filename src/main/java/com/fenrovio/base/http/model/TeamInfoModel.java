/*
 * Carries a team's invite statistics, identity, invite code and registration markup as a mutable
 * Serializable bean; every field is private and exposed only through a plain getter and setter,
 * with no validation or derived values.
 */
package com.fenrovio.base.http.model;

import java.io.Serializable;

/**
 * 团队信息
 */
public class TeamInfoModel implements Serializable {

    /**
     * Counters are plain ints, so a count that is never set reads as 0 rather than absent, and the
     * setters accept any value, negatives included.
     */
    private int totalInviteNum;
    private int todayInviteNum;
    private int yesterdayInviteNum;
    private int groupNum;
    /**
     * String fields stay null until set, so callers reading inviteCode, teamName, registerHtml or
     * teamId must allow for null.
     */
    private String inviteCode;
    private String teamName;
    private int mouthInviteCount;
    /**
     * Stored as a raw String; the bean neither escapes nor checks it.
     */
    private String registerHtml;
    private String teamId;
    /**
     * These flags are ints, not booleans, and their setters accept any int, so readers should not
     * assume only 0 or 1.
     */
    private int isDefaultTeam;
    private int isSystemCreate;

    public String getTeamId() {
        return teamId;
    }

    public int getIsDefaultTeam() {
        return isDefaultTeam;
    }

    public int getIsSystemCreate() {
        return isSystemCreate;
    }

    public void setIsSystemCreate(int isSystemCreate) {
        this.isSystemCreate = isSystemCreate;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setIsDefaultTeam(int isDefaultTeam) {
        this.isDefaultTeam = isDefaultTeam;
    }

    public int getTotalInviteNum() {
        return totalInviteNum;
    }

    public void setTotalInviteNum(int totalInviteNum) {
        this.totalInviteNum = totalInviteNum;
    }

    public int getTodayInviteNum() {
        return todayInviteNum;
    }

    public void setTodayInviteNum(int todayInviteNum) {
        this.todayInviteNum = todayInviteNum;
    }

    public int getYesterdayInviteNum() {
        return yesterdayInviteNum;
    }

    public void setYesterdayInviteNum(int yesterdayInviteNum) {
        this.yesterdayInviteNum = yesterdayInviteNum;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getMouthInviteCount() {
        return mouthInviteCount;
    }

    public void setMouthInviteCount(int mouthInviteCount) {
        this.mouthInviteCount = mouthInviteCount;
    }

    public String getRegisterHtml() {
        return registerHtml;
    }

    public void setRegisterHtml(String registerHtml) {
        this.registerHtml = registerHtml;
    }
}
