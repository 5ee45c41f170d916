/*
 * Call participant bean with an id, status, name and avatar. Equality and hashing use only the id,
 * so status, name and avatar changes do not affect set or map membership.
 */
package com.owen.im.internal.model.message.call;

import java.io.Serializable;
import java.util.Objects;

/**
 * 通话成员：status 0 已操作（接听等），1 待操作
 */
public class CallMemberDTO implements Serializable {
    private String id;
    private int status;
    private String name;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Two members with the same id are equal even when status or name differ, and two null ids are
     * equal. In a HashSet, a second entry with an existing id is therefore dropped.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CallMemberDTO && Objects.equals(id, ((CallMemberDTO) o).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which also uses only the id. A null id hashes to 0.
        return Objects.hashCode(id);
    }
}
