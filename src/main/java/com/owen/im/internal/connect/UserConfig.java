/*
 * Immutable holder of the current user's display fields, created only through Builder. The
 * session-id and host accessors return the nickname and avatar fields, so each of those pairs
 * always returns the same value.
 */
package com.owen.im.internal.connect;

/**
 * 当前用户的展示信息，发送消息时填入发送者字段。
 * IMCore 以 sessionId 保存昵称、以 host 保存头像（见 OIM.updateUserConfig）。
 */
public class UserConfig {
    private final String nickName;
    private final String avatar;
    private final String realName;
    private final String roleName;
    private final String roleNameEn;
    private final String headWearUrl;

    /**
     * Copies the builder's values at build time, so changing the builder afterwards does not
     * affect instances already built; realName is taken from the builder's userName.
     */
    private UserConfig(Builder builder) {
        this.nickName = builder.nickName;
        this.avatar = builder.avatar;
        this.realName = builder.userName;
        this.roleName = builder.roleName;
        this.roleNameEn = builder.roleNameEn;
        this.headWearUrl = builder.headWearUrl;
    }

    /**
     * Returns the nickname field, the same value getNickName returns.
     */
    public String getSessionId() {
        return nickName;
    }

    /**
     * Returns the avatar field, the same value getAvatar returns.
     */
    public String getHost() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRealName() {
        return realName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleNameEn() {
        return roleNameEn;
    }

    public String getHeadWearUrl() {
        return headWearUrl;
    }

    /**
     * Every field starts as "", so a value that is never set reads back empty rather than null;
     * the setters store whatever they receive, null included, and return the builder for chaining.
     */
    public static class Builder {
        private String nickName = "";
        private String avatar = "";
        private String userName = "";
        private String roleName = "";
        private String roleNameEn = "";
        private String headWearUrl = "";

        public Builder setNickname(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleNameEn(String roleNameEn) {
            this.roleNameEn = roleNameEn;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several configs.
         */
        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
