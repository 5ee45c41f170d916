/*
 * Declares the contact store operations: single and batch save and delete, lookups by id, phone,
 * group or id list, and updates for alias, remark, status, IP area and extra key-value pairs. The
 * default methods in the second half only forward to the abstract ones with their arguments
 * unchanged. An implementation therefore supplies the first set and gets every alias, and each
 * alias inherits its target's handling of null or missing ids.
 */
package com.fenrovio.jimsdk.db.interfaces;

import com.fenrovio.jimsdk.db.entity.ContactEntity;

import java.util.List;

public interface IContactManager {

    // =============================
    // CRUD 方法
    // =============================
    void insertContact(ContactEntity contact);

    /**
     * Raw List: a list of any element type compiles here, and the same holds for the other List
     * parameters and returns.
     */
    void saveContacts(List contacts);

    void deleteContacts(List contacts);

    ContactEntity getContact(String contactId);

    ContactEntity getContactByPhone(String phone);

    List getContactsByGroup(String subsetId);

    List getAllContacts();

    void deleteContact(String contactId);



    void updateContactAlias(String ownerId, String alias);

    void updateContactRemark(String contactId, String remark);

    void updateContactStatus(String contactId, int status);

    void deleteContactsOfUser(String ownerId);

    List queryContactsByIds(List ids);

    List getContactsByState(String state, boolean deleted);

    String getContactNickname(String userId);

    boolean existsContact(String userId);

    void updateLatestIpArea(String userId, String latestIp, String latestArea);

    void updateContactExtra(String userId, String key, String value);

    // =============================
    // The names the screens call these by
    // =============================
    default ContactEntity findContact(String contactId) {
        // findContact, getContactByUid, findByUid and getContactById all return
        // getContact(contactId), so overriding getContact changes all four.
        return getContact(contactId);
    }

    default ContactEntity getContactByUid(String contactId) {
        return getContact(contactId);
    }

    default ContactEntity findByUid(String contactId) {
        return getContact(contactId);
    }

    default ContactEntity getContactById(String contactId) {
        return getContact(contactId);
    }

    /**
     * Overloaded by saveContact(String, String) below: this form inserts a whole entity, while the
     * two-argument form only calls updateContactRemark.
     */
    default void saveContact(ContactEntity contact) {
        insertContact(contact);
    }

    default void deleteAll(List contacts) {
        deleteContacts(contacts);
    }

    default boolean isFriend(String userId) {
        return existsContact(userId);
    }

    default String getRemark(String userId) {
        return getContactNickname(userId);
    }

    default List getContactsByUids(List ids) {
        return queryContactsByIds(ids);
    }

    default List getSubsetContacts(String subsetId, boolean includeDefault) {
        return getContactsByState(subsetId, includeDefault);
    }

    default List search(String keyword) {
        return getContactsByGroup(keyword);
    }

    default void clearSubset(String subsetId) {
        deleteContactsOfUser(subsetId);
    }

    default void updateSubset(String contactId, String subsetId) {
        updateContactAlias(contactId, subsetId);
    }

    default void saveContact(String contactId, String nickname) {
        updateContactRemark(contactId, nickname);
    }

    default void updateOnlineStatus(String contactId, int status) {
        updateContactStatus(contactId, status);
    }

    default void updateIpArea(String contactId, String latestIp, String latestArea) {
        updateLatestIpArea(contactId, latestIp, latestArea);
    }
}
