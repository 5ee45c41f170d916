/*
 * Stores friend contacts in the WCDB "contact" table and keeps two in-memory views beside it: an
 * LRU cache of up to 100 ContactEntity objects keyed by friendUserUID, and remarkMap from
 * friendUserUID to non-empty remark text. Inserts write the table first and then refresh the LRU
 * entry. Each update method reads the row, changes the entity, puts it in the cache and then
 * writes only the changed columns. List queries go straight to the table and pass each row through
 * fillRoleName, which copies role names from the role config when that config asks to show them.
 * Every table call sits in a catch that prints the error and returns an empty list, null or false.
 */
package com.fenrovio.jimsdk.db.wcdb;

import android.text.TextUtils;
import android.util.LruCache;

import com.blankj.utilcode.util.LogUtils;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.DBContactEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.db.interfaces.IContactManager;
import com.fenrovio.jimsdk.utils.SortComparator;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;
import com.tencent.wcdb.base.Value;
import com.tencent.wcdb.core.Database;
import com.tencent.wcdb.core.Table;
import com.tencent.wcdb.winq.Column;
import com.tencent.wcdb.winq.Expression;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * WCDB-backed implementation of {@link IContactManager}.
 */
public class ContactManager implements IContactManager {

    /**
     * Guards the LRU cache and the read-modify-write sequences in the update methods. It is
     * reentrant, so putToCache and removeFromCache can acquire it again while a caller such as
     * insertContact already holds it.
     */
    public final Lock lock = new ReentrantLock();
    /**
     * Maps friendUserUID to remark text and holds only non-empty remarks, because putRemark
     * removes the entry when the remark is empty. It is filled at construction and kept current by
     * cacheRemark and putRemark, separately from the LRU cache.
     */
    public final Map remarkMap = new ConcurrentHashMap();
    /**
     * Bound to the "contact" table through DBContactEntity, which supplies the columns used in
     * every condition here.
     */
    public final Table table;
    /**
     * Holds at most 100 contacts keyed by friendUserUID, and adding a 101st key evicts the least
     * recently used one. Entries are the object references that were written or read, so later
     * changes to those objects, such as fillRoleName, show through the cache.
     */
    public final LruCache cache = new LruCache(100);

    public ContactManager(Database database) {
        this.table = database.getTable("contact", DBContactEntity.INSTANCE);
        // remarkMap is filled here so getContactNickname can answer before any contact is written.
        loadRemarkCache();
    }

    @Override
    public void insertContact(ContactEntity entity) {
        if (entity == null) {
            return;
        }
        long start = System.currentTimeMillis();
        // The remark map changes before the lock is taken and before the write, so it is updated
        // even if the insert below fails.
        cacheRemark(entity);
        lock.lock();
        try {
            // Pinyin fields are derived before the write, so the stored row and the cached object
            // both carry them.
            entity.generatePy();
            table.insertOrReplaceObject(entity);
            // The cache is refreshed only after insertOrReplaceObject returns. If the write
            // throws, the catch skips this step and the cache keeps its previous entry.
            putToCache(entity.getFriendUserUID(), entity);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        LogUtils.dTag("aaaaaaaaaaa",
                "insert(ContactEntity entity), during= " + (System.currentTimeMillis() - start));
    }

    @Override
    public void saveContacts(List friends) {
        if (friends == null || friends.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        lock.lock();
        try {
            // All entities go to the table in one batch before any cache update, so a failing
            // batch leaves the cache and remarkMap untouched for every entity. Unlike
            // insertContact, generatePy is not called here, and the pinyin values are stored as
            // the caller set them.
            table.insertOrReplaceObjects(friends);
            for (Object friend : friends) {
                // Each element must be a ContactEntity. Any other type raises ClassCastException,
                // which the catch prints, and elements after it are not cached.
                ContactEntity entity = (ContactEntity) friend;
                putToCache(entity.getFriendUserUID(), entity);
                cacheRemark(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        LogUtils.dTag("aaaaaaaaaaa",
                "insert(List<ContactEntity> lists), during= " + (System.currentTimeMillis() - start));
    }

    @Override
    public void deleteContacts(List friends) {
        if (friends == null || friends.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        // No lock is held around the delete. Each cache eviction below takes the lock on its own.
        try {
            // IDs are collected so that one delete with an IN condition removes every row; for
            // friends "a" and "b" the condition is friendUserUID IN ("a", "b").
            List<String> friendUserIds = new ArrayList<>();
            for (Object friend : friends) {
                friendUserIds.add(((ContactEntity) friend).getFriendUserUID());
            }
            table.deleteObjects(DBContactEntity.friendUserUID.in(friendUserIds));
            // Cache entries are dropped only after the delete has returned without an exception.
            for (Object friend : friends) {
                removeFromCache(((ContactEntity) friend).getFriendUserUID());
            }
            LogUtils.dTag("aaaaaaaaaaa", "delete, during= " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List queryContactsByIds(List friendUserIds) {
        if (friendUserIds == null || friendUserIds.isEmpty()) {
            return new ArrayList();
        }
        long start = System.currentTimeMillis();
        try {
            // The rows come straight from the table, not from the LRU cache, and are not added to
            // it. IDs that have no row are simply absent, so the result can be shorter than the
            // input.
            List results = table.getAllObjects(DBContactEntity.friendUserUID.in(friendUserIds));
            for (Object item : results) {
                fillRoleName((ContactEntity) item);
            }
            LogUtils.dTag("aaaaaaaaaaa",
                    "getFriends(List<String> friendUserIds), during= " + (System.currentTimeMillis() - start));
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    @Override
    public boolean existsContact(String friendUserId) {
        if (TextUtils.isEmpty(friendUserId)) {
            return false;
        }
        long start = System.currentTimeMillis();
        try {
            // Answers from the table, not the cache. Any exception gives false, the same result as
            // a missing contact.
            List results = table.getAllObjects(DBContactEntity.friendUserUID.eq(friendUserId));
            LogUtils.dTag("aaaaaaaaaaa", "hasFriend, during= " + (System.currentTimeMillis() - start));
            return !results.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public ContactEntity getContact(String friendUserId) {
        if (TextUtils.isEmpty(friendUserId)) {
            return null;
        }
        // Only the LRU cache is consulted. A contact that was never cached, or that was evicted
        // after 100 newer entries, gives null even when its row exists.
        return getCachedContact(friendUserId);
    }

    @Override
    public List getAllContacts() {
        long start = System.currentTimeMillis();
        try {
            // Only rows with userType 0 are returned, and the row whose friendUserUID is "100002"
            // is always left out.
            List results = table.getAllObjects(DBContactEntity.userType.eq(0)
                    .and(DBContactEntity.friendUserUID.notEq("100002")));
            for (Object item : results) {
                fillRoleName((ContactEntity) item);
            }
            LogUtils.dTag("aaaaaaaaaaa", "getFriendPages, during= " + (System.currentTimeMillis() - start));
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    @Override
    public List getContactsByState(String ugUuid, boolean includeSubset) {
        long start = System.currentTimeMillis();
        try {
            Expression condition;
            // With includeSubset the two ugUuid conditions are combined by or. Without it, only the
            // single condition is used.
            if (includeSubset) {
                // For example, with includeSubset and ugUuid "g1", rows whose ugUuid is "g1"
                // match, and so do rows with no ugUuid at all.
                condition = DBContactEntity.ugUuid.eq(ugUuid)
                        .or(DBContactEntity.ugUuid.isNull());
            } else {
                condition = DBContactEntity.ugUuid.eq(ugUuid);
            }
            // The same userType and "100002" filters as getAllContacts are applied on top of the
            // ugUuid condition.
            List results = table.getAllObjects(DBContactEntity.userType.eq(0)
                    .and(DBContactEntity.friendUserUID.notEq("100002"))
                    .and(condition));
            for (Object item : results) {
                fillRoleName((ContactEntity) item);
            }
            LogUtils.dTag("aaaaaaaaaaa",
                    "getFriendsWithSubset, during= " + (System.currentTimeMillis() - start));
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    @Override
    public ContactEntity getContactByPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        // The lock covers only the cache probe and is released before the table read. Two callers
        // that miss at the same time may therefore both read the table and both cache the result.
        lock.lock();
        try {
            // The phone number serves as the cache key here and is then matched against
            // friendUserUID in the table.
            ContactEntity cached = getCachedContact(phoneNumber);
            if (cached != null) {
                return cached;
            }
        } finally {
            lock.unlock();
        }
        try {
            ContactEntity contact = (ContactEntity) table
                    .getFirstObject(DBContactEntity.friendUserUID.eq(phoneNumber));
            // fillRoleName returns at once for null, so a missing row reaches the return as null
            // and is not cached.
            fillRoleName(contact);
            if (contact != null) {
                putToCache(phoneNumber, contact);
            }
            return contact;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void deleteContact(String friendUserId) {
        if (TextUtils.isEmpty(friendUserId)) {
            return;
        }
        long start = System.currentTimeMillis();
        try {
            // Like deleteContacts, this runs without the lock and evicts the cache entry only if
            // the delete did not throw.
            table.deleteObjects(DBContactEntity.friendUserUID.eq(friendUserId));
            removeFromCache(friendUserId);
            LogUtils.dTag("aaaaaaaaaaa", "deleteFriend, during= " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteContactsOfUser(String ugUuid) {
        long start = System.currentTimeMillis();
        lock.lock();
        try {
            // Selects the userType 0 contacts whose ugUuid equals the argument. The whole read,
            // change and write sequence runs under the lock.
            List contacts = table.getAllObjects(DBContactEntity.userType.eq(0)
                    .and(DBContactEntity.ugUuid.eq(ugUuid)));
            if (contacts.isEmpty()) {
                // The finally block still releases the lock, but the timing log after it is
                // skipped.
                return;
            }
            // The contacts take the ugUuid of the subset returned for a null argument. If no such
            // subset exists, each contact's ugUuid becomes null.
            SubsetEntity noneSubset = DbManager.getInstance()
                    .getSubsetManager().getSubset(null);
            for (Object item : contacts) {
                ContactEntity entity = (ContactEntity) item;
                entity.setUgUuid(noneSubset != null ? noneSubset.getUgUuid() : null);
                putToCache(entity.getFriendUserUID(), entity);
            }
            // Every changed contact is written back in one insert-or-replace batch. The cache
            // already holds the updated objects at this point.
            table.insertOrReplaceObjects(contacts);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        LogUtils.dTag("aaaaaaaaaaa",
                "updateAfterDeleteSubset, during= " + (System.currentTimeMillis() - start));
    }

    @Override
    public void updateContactExtra(String friendUserId, String remarkName, String descRemark) {
        if (TextUtils.isEmpty(friendUserId)) {
            return;
        }
        long start = System.currentTimeMillis();
        // remarkMap is updated before the lock is taken, even when no row exists for this ID. An
        // empty remarkName removes the entry.
        putRemark(friendUserId, remarkName);
        lock.lock();
        try {
            ContactEntity contact = (ContactEntity) table
                    .getFirstObject(DBContactEntity.friendUserUID.eq(friendUserId));
            // Nothing is written when the row is missing. Otherwise only the remarks and
            // descRemark columns change, in the row that matches friendUserUID.
            if (contact != null) {
                contact.setRemarks(remarkName);
                contact.setDescRemark(descRemark);
                putToCache(friendUserId, contact);
                table.updateRow(new Value[]{new Value(remarkName), new Value(descRemark)},
                        new Column[]{DBContactEntity.remarks, DBContactEntity.descRemark},
                        DBContactEntity.friendUserUID.eq(friendUserId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        LogUtils.dTag("aaaaaaaaaaa", "updateRemark, during= " + (System.currentTimeMillis() - start));
    }

    @Override
    public void updateContactStatus(String friendUserId, int status) {
        if (TextUtils.isEmpty(friendUserId)) {
            return;
        }
        lock.lock();
        try {
            ContactEntity contact = (ContactEntity) table
                    .getFirstObject(DBContactEntity.friendUserUID.eq(friendUserId));
            // The write is skipped when the stored status already equals the new one. For example,
            // status 1 over a stored 1 changes nothing, not even the cache.
            if (contact != null && contact.getOnlineStatus() != status) {
                contact.setOnlineStatus(status);
                putToCache(friendUserId, contact);
                table.updateValue(status, DBContactEntity.onlineStatus,
                        DBContactEntity.friendUserUID.eq(friendUserId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void updateLatestIpArea(String friendUserId, String latestIp, String latestArea) {
        if (TextUtils.isEmpty(friendUserId)) {
            return;
        }
        lock.lock();
        try {
            ContactEntity contact = (ContactEntity) table
                    .getFirstObject(DBContactEntity.friendUserUID.eq(friendUserId));
            // Objects.equals treats two nulls as equal, so null counts as a change only when the
            // stored value is non-null. If either field differs, both columns are written, in two
            // separate update statements.
            if (contact != null && (!Objects.equals(latestIp, contact.getLatestIp())
                    || !Objects.equals(latestArea, contact.getLatestArea()))) {
                contact.setLatestIp(latestIp);
                contact.setLatestArea(latestArea);
                putToCache(friendUserId, contact);
                table.updateValue(latestIp, DBContactEntity.latestIp,
                        DBContactEntity.friendUserUID.eq(friendUserId));
                table.updateValue(latestArea, DBContactEntity.latestArea,
                        DBContactEntity.friendUserUID.eq(friendUserId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void updateContactAlias(String friendUserId, String updateTime) {
        if (TextUtils.isEmpty(friendUserId)) {
            return;
        }
        long start = System.currentTimeMillis();
        lock.lock();
        try {
            ContactEntity contact = (ContactEntity) table
                    .getFirstObject(DBContactEntity.friendUserUID.eq(friendUserId));
            if (contact != null) {
                // The updateTime argument is stored in the ugUuid column, both on the cached
                // object and in the table.
                contact.setUgUuid(updateTime);
                putToCache(friendUserId, contact);
                table.updateValue(updateTime, DBContactEntity.ugUuid,
                        DBContactEntity.friendUserUID.eq(friendUserId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        LogUtils.dTag("aaaaaaaaaaa", "updateSubsetId, during= " + (System.currentTimeMillis() - start));
    }

    @Override
    public void updateContactRemark(String friendUserId, String friendName) {
        if (TextUtils.isEmpty(friendUserId)) {
            return;
        }
        long start = System.currentTimeMillis();
        lock.lock();
        try {
            ContactEntity contact = (ContactEntity) table
                    .getFirstObject(DBContactEntity.friendUserUID.eq(friendUserId));
            // An empty friendName, or one equal to the stored nickname, leaves both the row and
            // the cache untouched.
            if (contact != null && !TextUtils.isEmpty(friendName)
                    && !friendName.equals(contact.getNickname())) {
                contact.setNickname(friendName);
                // Regenerating after the nickname change keeps pinyin, word and jianpin consistent
                // with it. Those three derived values are written together with the nickname
                // below.
                contact.generatePy();
                putToCache(friendUserId, contact);
                table.updateRow(new Value[]{
                                new Value(friendName),
                                new Value(contact.getPinyin()),
                                new Value(contact.getWord()),
                                new Value(contact.getJianpin())
                        },
                        new Column[]{
                                DBContactEntity.nickname,
                                DBContactEntity.pinyin,
                                DBContactEntity.word,
                                DBContactEntity.jianpin
                        },
                        DBContactEntity.friendUserUID.eq(friendUserId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
        LogUtils.dTag("aaaaaaaaaaa", "updateNickName, during= " + (System.currentTimeMillis() - start));
    }

    @Override
    public List getContactsByGroup(String keyword) {
        long start = System.currentTimeMillis();
        try {
            // The keyword is wrapped for a substring LIKE, so "an" becomes "%an%". A null keyword
            // turns into the text "null", and any % or _ inside the keyword act as LIKE wildcards.
            String wrapped = "%" + keyword + "%";
            Expression searchCondition = DBContactEntity.nickname.like(wrapped)
                    .or(DBContactEntity.remarks.like(wrapped))
                    .or(DBContactEntity.userName.like(wrapped))
                    .or(DBContactEntity.nicknamePinyin.like(wrapped))
                    .or(DBContactEntity.remarksPinyin.like(wrapped))
                    .or(DBContactEntity.nicknamePinyin.like(wrapped));
            // Rows with disableStatus 4, and rows whose userType is not 0, are excluded before the
            // name match applies.
            Expression query = DBContactEntity.disableStatus.notEq(4)
                    .and(DBContactEntity.userType.eq(0))
                    .and(searchCondition);
            List results = table.getAllObjects(query);
            for (Object item : results) {
                fillRoleName((ContactEntity) item);
            }
            // Role names are filled before sorting, and SortComparator orders the complete result
            // list.
            Collections.sort(results, new SortComparator());
            LogUtils.dTag("aaaaaaaaaaa", "searchFriendByKey, during= " + (System.currentTimeMillis() - start));
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    @Override
    public String getContactNickname(String friendUserId) {
        // Returns the remark from remarkMap, not the nickname column, or null when the contact has
        // no non-empty remark. friendUserId must be non-null, because ConcurrentHashMap.get throws
        // NullPointerException for a null key.
        return (String) remarkMap.get(friendUserId);
    }

    /**
     * Reads only the cache and calls fillRoleName on the cached object itself, so role names are
     * written into the shared entry.
     */
    public final ContactEntity getCachedContact(String friendUserId) {
        if (TextUtils.isEmpty(friendUserId)) {
            return null;
        }
        ContactEntity cached = (ContactEntity) cache.get(friendUserId);
        fillRoleName(cached);
        return cached;
    }

    /**
     * Runs once from the constructor and fills only remarkMap, so the LRU cache starts empty. It
     * skips rows that are not userType 0, rows with disableStatus 4, and the "100002" row.
     */
    public final void loadRemarkCache() {
        long start = System.currentTimeMillis();
        try {
            List friends = table.getAllObjects(DBContactEntity.userType.eq(0)
                    .and(DBContactEntity.disableStatus.notEq(4))
                    .and(DBContactEntity.friendUserUID.notEq("100002")));
            for (Object friend : friends) {
                cacheRemark((ContactEntity) friend);
            }
            LogUtils.dTag("aaaaaaaaaaa", "loadRemarkCache, during= " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void removeFromCache(String friendUserId) {
        if (TextUtils.isEmpty(friendUserId)) {
            return;
        }
        lock.lock();
        try {
            cache.remove(friendUserId);
        } finally {
            lock.unlock();
        }
    }

    public final void putToCache(String friendUserId, ContactEntity contact) {
        // An empty ID or a null contact is ignored, so callers may pass the result of a lookup
        // that found nothing.
        if (TextUtils.isEmpty(friendUserId) || contact == null) {
            return;
        }
        lock.lock();
        try {
            cache.put(friendUserId, contact);
        } finally {
            lock.unlock();
        }
    }

    public final void cacheRemark(ContactEntity contact) {
        if (contact == null) {
            return;
        }
        putRemark(contact.getFriendUserUID(), contact.getRemarks());
    }

    /**
     * For example, ("u1", "Bob") maps u1 to Bob, and a later ("u1", "") removes u1.
     */
    public final void putRemark(String friendUserId, String remark) {
        if (TextUtils.isEmpty(friendUserId)) {
            return;
        }
        if (TextUtils.isEmpty(remark)) {
            remarkMap.remove(friendUserId);
        } else {
            remarkMap.put(friendUserId, remark);
        }
    }

    /**
     * Looks up the role config for the contact's roleId on every call, including cache hits. Names
     * are copied only when a config exists and its showRoleName flag is true; otherwise the entity
     * keeps whatever role names it already had.
     */
    public final void fillRoleName(ContactEntity contact) {
        if (contact == null) {
            return;
        }
        RoleConfigEntity roleEntity = OIM.getInstance().getRoleConfigManager()
                .getRoleConfig(contact.getRoleId());
        if (roleEntity == null || !roleEntity.getShowRoleName()) {
            return;
        }
        contact.setRoleNameEn(roleEntity.getEnName());
        contact.setRoleName(roleEntity.getRoleName());
    }
}
