/*
 * Stores group entries in the WCDB "group_list" table and keeps an LRU cache of up to 100 entries,
 * keyed by groupId, for single-group lookups. Inserts write the table first and then cache the
 * entity, while removals delete rows and then evict their cache entries. getGroup checks the cache
 * under the lock and falls back to the table, caching what it finds; list queries and name lookups
 * go straight to the table. One reentrant lock guards the cache, so the helper methods can lock
 * again inside a caller that already holds it.
 */
package com.fenrovio.jimsdk.db.wcdb;

import android.text.TextUtils;
import android.util.LruCache;

import com.fenrovio.jimsdk.db.entity.DBGroupListEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.db.interfaces.IGroupListManager;
import com.fenrovio.jimsdk.utils.SortComparator;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GroupListManager implements IGroupListManager {

    public final Table table;
    /**
     * Reentrant, so getCachedGroup and putToCache can take it again while getGroup, insertGroup or
     * saveGroups already hold it.
     */
    public final Lock lock = new ReentrantLock();
    /**
     * Holds at most 100 groups keyed by groupId and evicts the least recently used one when full.
     */
    public final LruCache cache = new LruCache(100);

    public GroupListManager(Database database) {
        this.table = database.getTable("group_list", DBGroupListEntity.INSTANCE);
    }

    @Override
    public void insertGroup(GroupListEntity entity) {
        if (entity == null) {
            return;
        }
        lock.lock();
        try {
            // The table is written first. If the write throws, the cache keeps its previous entry.
            table.insertOrReplaceObject(entity);
            putToCache(entity.getGroupId(), entity);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void saveGroups(List lists) {
        if (lists == null || lists.isEmpty()) {
            return;
        }
        lock.lock();
        try {
            // The whole list is written in one batch before any cache update, so a failing batch
            // caches nothing.
            table.insertOrReplaceObjects(lists);
            for (Object obj : lists) {
                GroupListEntity entity = (GroupListEntity) obj;
                putToCache(entity.getGroupId(), entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void updateGroups(List lists) {
        if (lists == null || lists.isEmpty()) {
            return;
        }
        try {
            // Removes the rows for these groupIds with a single IN condition and then evicts their
            // cache entries; nothing new is written. For "g1" and "g2" both rows are deleted.
            List<String> groupIds = new ArrayList<>();
            for (Object obj : lists) {
                groupIds.add(((GroupListEntity) obj).getGroupId());
            }
            table.deleteObjects(DBGroupListEntity.groupId.in(groupIds));
            for (Object obj : lists) {
                GroupListEntity entity = (GroupListEntity) obj;
                removeFromCache(entity.getGroupId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List queryGroupsByIds(List groupIds) {
        if (groupIds == null || groupIds.isEmpty()) {
            return new ArrayList();
        }
        try {
            // Reads from the table only; the cache is neither consulted nor filled.
            return table.getAllObjects(DBGroupListEntity.groupId.in(groupIds));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    @Override
    public List getAllGroups() {
        System.currentTimeMillis();
        try {
            // Returns every row without a filter. An error gives an empty list.
            List results = table.getAllObjects();
            System.currentTimeMillis();
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    @Override
    public List getGroupsByUser(String groupNamePart) {
        // Wraps the text for a substring LIKE on groupName, so "dev" becomes "%dev%". A null
        // argument becomes the text "null".
        String pattern = "%" + groupNamePart + "%";
        try {
            List results = table.getAllObjects(DBGroupListEntity.groupName.like(pattern));
            Collections.sort(results, new SortComparator());
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    @Override
    public GroupListEntity getGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // The lock covers only the cache probe. The table read below runs without it, so two
        // concurrent misses may both read the table and both cache the result.
        lock.lock();
        try {
            GroupListEntity cached = getCachedGroup(groupId);
            if (cached != null) {
                return cached;
            }
        } finally {
            lock.unlock();
        }
        try {
            GroupListEntity entity = (GroupListEntity) table
                    .getFirstObject(DBGroupListEntity.groupId.eq(groupId));
            // Only groups that were found are cached. A missing group returns null and leaves the
            // cache unchanged.
            if (entity != null) {
                putToCache(groupId, entity);
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public GroupListEntity getGroupByName(String groupNamePart) {
        // The cache is keyed by groupId, so the name is looked up in the table.
        try {
            // Uses exact equality on groupName, not LIKE, and returns the first matching row when
            // several share the name.
            return (GroupListEntity) table.getFirstObject(DBGroupListEntity.groupName.eq(groupNamePart));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void deleteGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        try {
            // Runs without the lock and evicts the cache entry only if the delete did not throw.
            table.deleteObjects(DBGroupListEntity.groupId.eq(groupId));
            removeFromCache(groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final GroupListEntity getCachedGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        lock.lock();
        try {
            return (GroupListEntity) cache.get(groupId);
        } finally {
            lock.unlock();
        }
    }

    public final void removeFromCache(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        lock.lock();
        try {
            cache.remove(groupId);
        } finally {
            lock.unlock();
        }
    }

    public final void putToCache(String groupId, GroupListEntity entity) {
        if (TextUtils.isEmpty(groupId) || entity == null) {
            return;
        }
        lock.lock();
        try {
            cache.put(groupId, entity);
        } finally {
            lock.unlock();
        }
    }
}
