/*
 * Member listener: a typed member list on success, or a code and message on failure.
 */
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.List;

public interface GroupGetMemberListener {
    void onSuccess(List<GroupMember> groupMemberList);
    void onFail(int code, String msg);
}
