/*
 * One row of a multi-type search list. The item type is fixed at construction and picks the row's
 * layout through getItemType. The contact, group and message payloads are set separately and stay
 * null until set, for example on a section title row.
 */
package com.fenrovio.imsdk.contact.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.jetim.model.conversation.SearchMessageBean;

/**
 * A row of the global search: 0-2 section titles (contacts, groups, messages), 3 a contact, 4 a
 * group, 5 a message, 6-8 the "more" rows of each section.
 */
public class SearchDataBean implements MultiItemEntity {

    /**
     * Final, so a row's type cannot change after construction.
     */
    private final int itemType;
    private ContactEntity contact;
    private GroupListEntity group;
    private SearchMessageBean message;

    public SearchDataBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The getters are named differently from their setters (setContact, setGroup, setMessage).
     */
    public ContactEntity getContactEntity() {
        return contact;
    }

    public void setContact(ContactEntity contact) {
        this.contact = contact;
    }

    public GroupListEntity getGroupEntity() {
        return group;
    }

    public void setGroup(GroupListEntity group) {
        this.group = group;
    }

    public SearchMessageBean getMessageBean() {
        return message;
    }

    public void setMessage(SearchMessageBean message) {
        this.message = message;
    }
}
