/*
 * Wraps either a group or a contact as one entry in a selection list. Each constructor sets the
 * type to TYPE_GROUP or TYPE_CONTACT and fills only the matching entity field. The entry's
 * identity is the group's id or the contact's friend uid, chosen by type. equals and hashCode
 * compare only that id string, not the type.
 */
package web.x5qxfe1x.libbau90ep.chat.bean;

import android.util.Pair;

import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.GroupListEntity;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectVO {
    public static final int TYPE_CONTACT = 306;
    public static final int TYPE_GROUP = 305;
    public int type;
    public GroupListEntity group;
    public ContactEntity contact;
    public boolean isDisabled;

    public ContactSelectVO(GroupListEntity group) {
        this.group = group;
        type = TYPE_GROUP;
    }

    public ContactSelectVO(ContactEntity contact) {
        this.contact = contact;
        type = TYPE_CONTACT;
    }

    // 拆分为 (联系人 ID 列表, 群 ID 列表)
    public static Pair splitSelectedIds(List<ContactSelectVO> list) {
        // Items are read in list order, so each output list keeps the order of the input.
        List<String> contactIds = new ArrayList<>();
        List<String> groupIds = new ArrayList<>();
        // A null list yields a Pair of two empty lists.
        if (list != null) {
            for (ContactSelectVO item : list) {
                // An item whose id lookup throws, such as one whose entity field is null, is
                // printed and skipped, and the rest of the list is still split. An item whose type
                // is neither constant is ignored.
                try {
                    if (item.type == TYPE_CONTACT) {
                        contactIds.add(item.contact.getFriendUserUID());
                    } else if (item.type == TYPE_GROUP) {
                        groupIds.add(item.group.getGroupId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new Pair(contactIds, groupIds);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ContactSelectVO that = (ContactSelectVO) o;
        // Any type other than TYPE_GROUP reads from the contact field, which therefore must be
        // set.
        String id1 = type == TYPE_GROUP ? group.getGroupId() : contact.getFriendUserUID();
        String id2 = that.type == TYPE_GROUP ? that.group.getGroupId() : that.contact.getFriendUserUID();
        return Objects.equals(id1, id2);
    }

    @Override
    public int hashCode() {
        String id = type == TYPE_GROUP ? group.getGroupId() : contact.getFriendUserUID();
        return Objects.hashCode(id);
    }
}
