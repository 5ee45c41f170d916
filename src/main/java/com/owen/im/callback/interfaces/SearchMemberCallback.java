/*
 * Single callback that delivers a typed list of GroupMember results.
 */
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.List;

public interface SearchMemberCallback {
    void onResult(List<GroupMember> list);
}
