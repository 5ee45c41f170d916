/*
 * Holds one group role's configuration: a numeric roleId, a role name, an English name and whether
 * the name is shown, with plain accessors that do no checks.
 */
package com.owen.im.internal.connect.db.model;

import androidx.annotation.Keep;

/**
 * 群角色配置（role_config 表）
 */
@Keep
public class RoleConfigEntity {
    private int roleId;
    private String roleName;
    private String enName;
    private boolean showRoleName;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    /**
     * The boolean is read through getShowRoleName rather than an is-prefixed accessor.
     */
    public boolean getShowRoleName() {
        return showRoleName;
    }

    public void setShowRoleName(boolean showRoleName) {
        this.showRoleName = showRoleName;
    }
}
