package com.fenrovio.jimsdk.db.interfaces;

import com.fenrovio.jimsdk.db.entity.GroupListEntity;

import java.util.List;

public interface IGroupListManager {

    void saveGroups(List groups);


    List getGroupsByUser(String userId);

    /**
     * Returns a single entity. GroupListEntity identity is groupId, so nothing here makes names
     * unique.
     */
    GroupListEntity getGroupByName(String groupName);

    void insertGroup(GroupListEntity group);

    void updateGroups(List groups);

    List getAllGroups();

    GroupListEntity getGroup(String id);

    void deleteGroup(String id);

    List queryGroupsByIds(List ids);
}
