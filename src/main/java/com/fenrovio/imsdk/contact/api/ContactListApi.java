package com.fenrovio.imsdk.contact.api;

import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

import java.io.Serializable;
import java.util.List;

/**
 * Paged JSON request for the friend list, the friend twin of GroupListApi. With lastSyncTime set
 * the server answers only the rows changed since then; a row whose status is not 1 was removed.
 */
public class ContactListApi implements IRequestApi, IRequestType {

    private String userUid;
    private Long lastSyncTime;
    private int pageNumber;
    private int pageSize;
    private int pageStart;

    public ContactListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ContactListApi setLastSyncTime(Long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        return this;
    }

    public ContactListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public ContactListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ContactListApi setPageStart(int pageStart) {
        this.pageStart = pageStart;
        return this;
    }

    @Override
    public String getApi() {
        return "/biz/friend/list";
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }

    public static class ContactsResult implements Serializable {
        private int total;
        private int pages;
        private int current;
        private List<ContactEntity> rows;

        public List<ContactEntity> getRows() {
            return rows;
        }
    }
}
