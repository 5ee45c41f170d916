/*
 * A plain holder for the login reply, filled from JSON by field name and read back through its
 * getters. Only userName, nickname, avatar and token have setters, so those are the only fields
 * this class lets code change after the reply is parsed. The other fields, including userUID,
 * imToken and the role names, keep whatever the reply contained.
 */
package com.fenrovio.jimsdk.http.model;

/**
 * The login reply, kept as JSON under SPUtil "loginInfo" (SpManager.saveLoginInfo).
 */
public class LoginModel {
    private String userUID;
    private String userName;
    private String nickname;
    private String avatar;
    /**
     * The token is replaceable through setToken; imToken below has no setter and keeps the value
     * from the reply.
     */
    private String token;
    private String imToken;
    private String headWearUrl;
    private String roleName;
    private String roleNameEn;
    /**
     * A primitive, so it is false whenever the reply omits it.
     */
    private boolean needConfirmLogin;

    public String getUserUID() {
        return userUID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImToken() {
        return imToken;
    }

    public String getHeadWearUrl() {
        return headWearUrl;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleNameEn() {
        return roleNameEn;
    }

    public boolean isNeedConfirmLogin() {
        return needConfirmLogin;
    }

}
