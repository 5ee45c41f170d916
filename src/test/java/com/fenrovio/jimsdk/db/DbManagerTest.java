/*
 * Exercises DbManager's contact, subset and group managers on a Robolectric Android context. Each
 * test starts from a fresh IM session and a store opened for user u1, writes entities through one
 * manager and reads them back through that manager's queries. The setup order matters: the utility
 * library and the IM singleton are initialised and logged in before the store is opened and
 * DbManager is fetched. Teardown clears both singletons, so the next test rebuilds them.
 */
package com.fenrovio.jimsdk.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.owen.im.OIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contact, subset and group tables (the WCDB stand-in over SQLite) store and read back. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    private DbManager db;

    @Before
    public void open() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        // Clearing the singleton makes getInstance build a new IM instance instead of reusing one
        // that an earlier test left logged in.
        OIM.instance = null;
        OIM.getInstance().initDefault(app, null);
        // the contacts are read with the role names the IM session keeps
        OIM.getInstance().getConnectionManager().login("1001", "token-1001");
        // The store is opened for u1 before DbManager.getInstance is called, so the managers work
        // on that user's tables.
        LocalServerSession.openStore("u1");
        db = DbManager.getInstance();
    }

    @After
    public void close() {
        // Dropping both singletons forces the next @Before to rebuild them against that test's
        // application context.
        DbManager.instance = null;
        OIM.instance = null;
    }

    /**
     * Builds a contact with only uid, nickname and subset id set; bob and the helper pass null for
     * the subset.
     */
    private static ContactEntity contact(String uid, String nickname, String subset) {
        ContactEntity contact = new ContactEntity();
        contact.setFriendUserUID(uid);
        contact.setNickname(nickname);
        contact.setUgUuid(subset);
        return contact;
    }

    /**
     * Maps a raw list of ContactEntity to their uids in list order, so the assertions compare
     * order as well as content; any other element type fails with ClassCastException.
     */
    private static List<String> uids(List contacts) {
        List<String> uids = new ArrayList<>();
        for (Object contact : contacts) {
            uids.add(((ContactEntity) contact).getFriendUserUID());
        }
        return uids;
    }

    @Test
    public void contactsAreStoredQueriedUpdatedAndDeleted() {
        ContactEntity ann = contact("2001", "ann", "s1");
        ContactEntity bob = contact("2002", "bob", null);
        ContactEntity helper = contact("100002", "file helper", null);
        db.getContactManager().saveContacts(Arrays.asList(ann, bob, helper));

        // the file helper is no friend; the subset query reads the subset column
        assertEquals(Arrays.asList("2001", "2002"), uids(db.getContactManager().getAllContacts()));
        // Only ann carries subset s1, so the query returns just 2001; the false flag is passed as
        // it stands.
        assertEquals(Arrays.asList("2001"), uids(db.getContactManager().getSubsetContacts("s1", false)));

        // Sets bob's remark to "Bobby". The search below then finds him by that word and reads it
        // back through getRemarks.
        db.getContactManager().updateContactExtra("2002", "Bobby", "from work");
        ContactEntity stored = (ContactEntity) db.getContactManager().search("Bobby").get(0);
        assertEquals("2002", stored.getFriendUserUID());
        assertEquals("Bobby", stored.getRemarks());

        // deleteAll takes entities, not uids. After ann is removed only 2002 is listed, and the
        // helper is still left out.
        db.getContactManager().deleteAll(Arrays.asList(ann));
        assertEquals(Arrays.asList("2002"), uids(db.getContactManager().getAllContacts()));
    }

    @Test
    public void subsetsComeBackInTheirOrder() {
        SubsetEntity second = new SubsetEntity();
        second.setUgUuid("s2");
        second.setUgName("work");
        second.setUgOrder(2);
        SubsetEntity first = new SubsetEntity();
        first.setUgUuid("s1");
        first.setUgName("family");
        first.setUgOrder(1);
        // The subsets are saved with order 2 before order 1, so the read below shows that
        // getAllSubsets sorts by ugOrder and not by insertion.
        db.getSubsetManager().saveSubsets(Arrays.asList(second, first));

        // The rename happens after the save, so the read shows the new name while the order stays:
        // family (1), then colleagues (2).
        db.getSubsetManager().updateSubsetName("s2", "colleagues");
        List all = db.getSubsetManager().getAllSubsets();
        assertEquals(2, all.size());
        assertEquals("family", ((SubsetEntity) all.get(0)).getUgName());
        assertEquals("colleagues", ((SubsetEntity) all.get(1)).getUgName());
    }

    @Test
    public void aGroupIsFoundByItsName() {
        GroupListEntity group = new GroupListEntity();
        group.setGroupId("g1");
        group.setGroupName("hiking");
        db.getGroupListManager().insertGroup(group);

        GroupListEntity found = db.getGroupListManager().getGroupByName("hiking");

        // Mapping a missing group to null makes a failed lookup show up as a value mismatch
        // instead of a NullPointerException.
        assertEquals("g1", found == null ? null : found.getGroupId());
    }
}
