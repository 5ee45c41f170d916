/*
 * Reads every stored subset from DbManager in the order it returns them, then queries that
 * subset's contacts one subset at a time. Each contact becomes a ChildVO carrying its online state
 * from OnlineStatusHelper, and each subset becomes a ParentVO over those children. Nothing is
 * cached, so each call rebuilds the tree from the database and reads online state afresh.
 */
package com.fenrovio.imsdk.contact.util;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.fenrovio.base.utils.OnlineStatusHelper;
import com.fenrovio.imsdk.contact.adapter.ContactSubsetAdapter;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the subset tree of the contacts screen from the local database.
 */
public class ContactUtil {

    private static volatile ContactUtil instance;

    /**
     * Double-checked lazy creation. The volatile field lets a thread that skips the lock see a
     * fully built instance.
     */
    public static ContactUtil getInstance() {
        if (instance == null) {
            synchronized (ContactUtil.class) {
                if (instance == null) {
                    instance = new ContactUtil();
                }
            }
        }
        return instance;
    }

    /**
     * One ParentVO per stored subset, in stored order, holding its contacts. The default subset
     * also holds the contacts that belong to no subset.
     */
    public List<ContactSubsetAdapter.ParentVO> getSubsetList() {
        List<ContactSubsetAdapter.ParentVO> result = new ArrayList<>();
        List<SubsetEntity> subsets = DbManager.getInstance().getSubsetManager().getAllSubsets();
        // A null subset list gives an empty list rather than null, so callers can iterate the
        // result directly.
        if (subsets == null) {
            return result;
        }
        OnlineStatusHelper onlineStatusHelper = OnlineStatusHelper.getInstance();
        for (SubsetEntity subset : subsets) {
            List<BaseNode> children = new ArrayList<>();
            // The flag makes the query depend on whether this is the default subset. The raw list
            // is cast element by element below, so an element that is not a ContactEntity throws
            // ClassCastException there.
            List contacts = DbManager.getInstance().getContactManager()
                    .getContactsByState(subset.getUgUuid(), subset.isDefaultSubset());
            for (Object item : contacts) {
                ContactEntity contact = (ContactEntity) item;
                // Online state is read once, while the tree is built; a later status change shows
                // only after getSubsetList is called again.
                children.add(new ContactSubsetAdapter.ChildVO(contact,
                        onlineStatusHelper.isOnline(contact.getFriendUserUID())));
            }
            result.add(new ContactSubsetAdapter.ParentVO(subset, children));
        }
        return result;
    }
}
