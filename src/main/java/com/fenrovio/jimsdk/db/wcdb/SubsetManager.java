/*
 * Keeps subsets in the "subset" table, with an LRU cache keyed by ugUuid in front of it. Writes go
 * to the table first and then into the cache. getSubsetByName tries the cache and falls back to
 * one table query, caching any hit. putInCache records the ugUuid of a subset whose ugType is -1
 * in defaultUuid, which lets a null key be answered from the cache. One ReentrantLock guards the
 * cache and most writes; because it is reentrant, methods that hold it can still call putInCache
 * and getCachedSubset, which lock again.
 */
package com.fenrovio.jimsdk.db.wcdb;

import android.text.TextUtils;
import android.util.LruCache;

import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.DBSubsetEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.db.interfaces.ISubsetManager;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Table;
import com.tencent.wcdb.winq.Expression;
import com.tencent.wcdb.winq.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SubsetManager implements ISubsetManager {


    public final Lock lock = new ReentrantLock();

    public final Table<SubsetEntity> table;

    /**
     * LruCache with the default size measure counts entries, so at most 100 subsets are held and
     * the least recently used one is dropped first.
     */
    public final LruCache<String, SubsetEntity> cache = new LruCache<>(100);

    /**
     * Empty until a subset with ugType -1 passes through putInCache; while it is empty, a null
     * lookup skips the cache and goes to the table.
     */
    public String defaultUuid = "";

    public SubsetManager(Database database) {
        table = database.getTable("subset", DBSubsetEntity.INSTANCE);
    }

    @Override
    public void saveSubsets(List<SubsetEntity> subsetList) {
        if (subsetList == null || subsetList.isEmpty()) {
            return;
        }
        lock.lock();
        try {
            table.insertOrReplaceObjects(subsetList);
            // Each saved subset is cached under its own ugUuid; one with an empty ugUuid is
            // written to the table but not cached.
            for (int i = 0; i < subsetList.size(); i++) {
                putInCache(subsetList.get(i).getUgUuid(), subsetList.get(i));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<SubsetEntity> getAllSubsets() {
        final long start = System.currentTimeMillis();
        try {
            // Rows come back ordered by ugOrder, smallest first; the cache is neither read nor
            // filled here, and an exception gives an empty list.
            List<SubsetEntity> map = table.getAllObjects(DBSubsetEntity.ugOrder.order(Order.Asc));
            final long end = System.currentTimeMillis();
            return map;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public void clearSubsets() {
        try {
            // Every row is deleted, then the cache is emptied so no removed subset can still be
            // served from memory.
            table.deleteObjects();
            clearCache();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertSubset(SubsetEntity userGroupEntity) {
        if (userGroupEntity == null) {
            return;
        }
        lock.lock();
        try {
            table.insertOrReplaceObject(userGroupEntity);
            putInCache(userGroupEntity.getUgUuid(), userGroupEntity);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public SubsetEntity getSubset(String userUuid) {
        if (TextUtils.isEmpty(userUuid)) {
            return null;
        }
        try {
            // The argument is a contact key, and the contact's ugUuid names its subset. A contact
            // whose ugUuid is null therefore resolves to the default subset, and an unknown
            // contact gives null.
            ContactEntity contactEntity = DbManager.getInstance().getContactManager().getContact(userUuid);
            if (contactEntity != null) {
                return getSubsetByName(contactEntity.getUgUuid());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean existsSubset(String subset) {
        // A null name asks whether the default subset exists, since getSubsetByName treats null as
        // that subset.
        return getSubsetByName(subset) != null;
    }

    @Override
    public void deleteSubset(String userUuid) {
        if (TextUtils.isEmpty(userUuid)) {
            return;
        }
        lock.lock();
        try {
            table.deleteObjects(DBSubsetEntity.ugUuid.eq(userUuid));
            // Dropping the cache entry as well keeps a later getSubsetByName from returning the
            // deleted row.
            removeFromCache(userUuid);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public SubsetEntity getSubsetByName(String subsetName) {
        lock.lock();
        try {
            // Only this cache check runs under the lock; the table query below runs without it.
            SubsetEntity subset = getCachedSubset(subsetName);
            if (subset != null) {
                return subset;
            }
        } finally {
            lock.unlock();
        }
        try {
            // A null key selects the default subset (type -1)
            Expression expression = subsetName == null ? DBSubsetEntity.ugType.eq(-1) : DBSubsetEntity.ugUuid.eq(subsetName);
            SubsetEntity subset = table.getFirstObject(expression);
            if (subset != null) {
                // A hit with ugType -1 also sets defaultUuid here, so the next null lookup is
                // answered from the cache.
                putInCache(subset.getUgUuid(), subset);
            }
            return subset;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void updateSubsetName(String subsetName, String newName) {
        if (TextUtils.isEmpty(subsetName) || TextUtils.isEmpty(newName)) {
            return;
        }
        lock.lock();
        try {
            SubsetEntity subsetEntity = table.getFirstObject(DBSubsetEntity.ugUuid.eq(subsetName));
            if (subsetEntity != null) {
                // The fetched row gets the new name and is cached before the single-column update.
                // For example, renaming subset "g1" to "B" leaves both the cache entry for "g1"
                // and the row holding "B".
                subsetEntity.setUgName(newName);
                putInCache(subsetName, subsetEntity);
                table.updateValue(newName, DBSubsetEntity.ugName, DBSubsetEntity.ugUuid.eq(subsetName));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void updateSubsetOrder(String subsetName, long order) {
        if (TextUtils.isEmpty(subsetName)) {
            return;
        }
        lock.lock();
        try {
            SubsetEntity subsetEntity = table.getFirstObject(DBSubsetEntity.ugUuid.eq(subsetName));
            if (subsetEntity != null) {
                subsetEntity.setUgOrder(order);
                putInCache(subsetName, subsetEntity);
                table.updateValue(order, DBSubsetEntity.ugOrder, DBSubsetEntity.ugUuid.eq(subsetName));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public void clearCache() {
        lock.lock();
        try {
            cache.evictAll();
        } finally {
            lock.unlock();
        }
    }

    public final SubsetEntity getCachedSubset(String userUuid) {
        // With no default known, a null key has nothing to look up, so this returns before taking
        // the lock.
        if (userUuid == null && TextUtils.isEmpty(defaultUuid)) {
            return null;
        }
        lock.lock();
        try {
            if (userUuid == null) {
                userUuid = defaultUuid;
            }
            return cache.get(userUuid);
        } finally {
            lock.unlock();
        }
    }

    public final void removeFromCache(String userUuid) {
        if (TextUtils.isEmpty(userUuid)) {
            return;
        }
        lock.lock();
        try {
            cache.remove(userUuid);
        } finally {
            lock.unlock();
        }
    }

    public final void putInCache(String userUuid, SubsetEntity userEntity) {
        // Empty keys and null entities are dropped without touching defaultUuid or the cache.
        if (TextUtils.isEmpty(userUuid) || userEntity == null) {
            return;
        }
        lock.lock();
        try {
            if (userEntity.getUgType() == -1) {
                defaultUuid = userEntity.getUgUuid();
            }
            cache.put(userUuid, userEntity);
        } finally {
            lock.unlock();
        }
    }
}
