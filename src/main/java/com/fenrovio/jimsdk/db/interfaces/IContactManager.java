package com.fenrovio.jimsdk.db.interfaces;

import com.fenrovio.jimsdk.db.entity.ContactEntity;

import java.util.List;

/**
 * Lists here are raw types, so element types are not checked at compile time. Callers and
 * implementations must agree on what the lists hold.
 */
public interface IContactManager {

    // =============================
    // CRUD 方法
    // =============================
    void insertContact(ContactEntity contact);

    void saveContacts(List contacts);

    void replaceContacts(List contacts);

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

    void updateContactInfo(String userId, String oldName, String newUserNick);

    void updateContactExtra(String userId, String key, String value);
}
