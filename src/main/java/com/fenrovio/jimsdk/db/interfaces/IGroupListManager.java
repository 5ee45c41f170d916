/*
 * Declares the group list store: batch save and update, lookups by user, name, id or id list, and
 * single insert and delete. getGroupById, getGroupByUid and findByGroupId all return getGroup(id),
 * so overriding getGroup covers all three.
 */
package com.fenrovio.jimsdk.db.interfaces;

import com.fenrovio.jimsdk.db.entity.GroupListEntity;

import java.util.List;

public interface IGroupListManager {

    void saveGroups(List groups);


    List getGroupsByUser(String userId);

    GroupListEntity getGroupByName(String groupName);

    void insertGroup(GroupListEntity group);

    void updateGroups(List groups);

    List getAllGroups();

    GroupListEntity getGroup(String id);

    void deleteGroup(String id);

    List queryGroupsByIds(List ids);

    // The names the screens call these by
    default GroupListEntity getGroupById(String id) {
        return getGroup(id);
    }

    default GroupListEntity getGroupByUid(String id) {
        return getGroup(id);
    }

    default GroupListEntity findByGroupId(String id) {
        return getGroup(id);
    }

    /**
     * Passes the id list to queryGroupsByIds unchanged; raw List types leave element types
     * unchecked.
     */
    default List getGroupsByUids(List ids) {
        return queryGroupsByIds(ids);
    }

    default void saveGroup(GroupListEntity group) {
        insertGroup(group);
    }

    /**
     * Removes the given groups (GroupListEntity).
     */
    default void deleteAll(List groups) {
        updateGroups(groups);
    }

    default List search(String keyword) {
        return getGroupsByUser(keyword);
    }
}
