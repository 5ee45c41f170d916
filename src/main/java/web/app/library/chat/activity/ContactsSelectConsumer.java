/*
 * Routes each index given to this IntConsumer to ContactsSelectActivity$14.handleIndex. The
 * activity piece and contacts list are captured at construction and passed along unchanged on
 * every call.
 */
package web.app.library.chat.activity;

import java.util.List;
import java.util.function.IntConsumer;

public final class ContactsSelectConsumer implements IntConsumer {
    public final ContactsSelectActivity$14 contactsActivity;
    public final List contacts;

    public ContactsSelectConsumer(ContactsSelectActivity$14 contactsActivity, List contacts) {
        this.contactsActivity = contactsActivity;
        this.contacts = contacts;
    }

    public final void accept(int i2) {
        ContactsSelectActivity$14.handleIndex(this.contactsActivity, this.contacts, i2);
    }
}
