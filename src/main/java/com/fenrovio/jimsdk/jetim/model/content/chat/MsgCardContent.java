/*
 * Holds a user card: an id, a nick name, an avatar and a name. It overrides no base method, so its
 * summary is the empty string and every path getter, getOriginPath included, yields null.
 */
package com.fenrovio.jimsdk.jetim.model.content.chat;

public class MsgCardContent extends MsgBaseContent {
    private String name;
    private String nickName;
    private String avatar;
    private String userId;

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
