/*
 * Drives the contact picker end to end. Each test builds an intent with an action code and its
 * payload extras, runs shareWithBob to search for Bob, tick him and confirm, then checks what
 * Bob's side receives from the local server. The @Before step builds the TwoAccounts fixture and
 * saves Bob as a contact in subset s1, so the picker has a row to find. @After destroys the
 * picker, if one was built, before closing the accounts. Three payloads are covered: a stored text
 * forwarded once, a friend card for a third account, and a QR picture that goes out as an uploaded
 * image.
 */
package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.db.entity.SubsetEntity;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.model.BootInfo;
import com.dradario.network.entity.RaceHttpResultEntity;
import com.google.gson.Gson;
import com.owen.im.OIM;
import com.owen.im.internal.connect.core.client.TcpImClientImpl;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.proto.message.CardMessage;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.Store;
import web.x5qxfe1x.libbau90ep.chat.R;

/** Picking a contact and confirming in the popup forwards a message or shares a card or a QR picture. */
@RunWith(RobolectricTestRunner.class)
public class ShareToContactsTest {

    /**
     * The fixture holding both accounts and the local server session. It is created before each
     * test and closed after it.
     */
    private TwoAccounts accounts;
    private ActivityController<ContactsSelectActivity> controller;

    @Before
    public void signInWithBobAsContact() throws Exception {
        accounts = new TwoAccounts();
        // Bob in a subset of Alice's contacts, as the contact sync leaves him
        SubsetEntity subset = new SubsetEntity();
        subset.setUgUuid("s1");
        subset.setUgName("friends");
        // The subset is saved before the contact, and Bob's ugUuid then ties him to it.
        DbManager.getInstance().getSubsetManager().saveSubsets(Collections.singletonList(subset));
        ContactEntity bob = new ContactEntity();
        bob.setFriendUserUID(accounts.bobUid);
        bob.setNickname("Bob");
        bob.setUserName("bob");
        bob.setUgUuid("s1");
        DbManager.getInstance().getContactManager().saveContacts(Collections.singletonList(bob));
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            // Pause, stop and destroy run in the order a closing screen goes through them.
            controller.pause().stop().destroy();
        }
        // The accounts close only after the picker is gone.
        accounts.close();
    }

    /** Opens the picker, finds Bob by name, picks him and confirms in the popup. */
    private void shareWithBob(Intent intent, int confirm) throws Exception {
        controller = Robolectric.buildActivity(ContactsSelectActivity.class, intent).setup();
        ContactsSelectActivity picker = controller.get();
        RecyclerView tree = picker.mBinding.recList;
        // The contact tree has to fill before searching, so the search runs over loaded contacts.
        LocalServerSession.waitFor("the contacts", () -> tree.getAdapter().getItemCount() > 0);
        picker.mBinding.contactSearchEdt.setText("Bob");
        RecyclerView found = picker.mBinding.recListSearch;
        found.measure(0, 0);
        // The search list is measured and laid out by hand at 1080×1920, because RecyclerView only
        // creates view holders during a layout pass. Without it, position 0 would stay null.
        found.layout(0, 0, 1080, 1920);
        LocalServerSession.waitFor("Bob found", () -> found.findViewHolderForAdapterPosition(0) != null);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The header's right-hand button confirms the ticked contact and brings up the
        // confirmation popup.
        picker.findViewById(R.id.header_right_tv).performClick();
        View popup = picker.getWindow().getDecorView();
        // The popup is looked up in the activity's decor view. Its confirm id differs by action:
        // the forward popup's sure button for a forward, bt_confirm for the card and the QR
        // picture.
        LocalServerSession.waitFor("the confirmation", () -> popup.findViewById(confirm) != null);
        popup.findViewById(confirm).performClick();
    }

    @Test
    public void aForwardToAChatThatIsNotOpenGoesOutOnce() throws Exception {
        MsgBean kept = MsgBean.obtainTextMsg("2002", 0, TextMsgContent.obtain("pass it on"));
        kept.setClientSeq("f1");
        kept.setsMsgId("f1");
        kept.setFromRealUid("2002");
        // The stored message uses f1 as both ids, and the intent's msgFp names it below.
        OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(kept, "2002");
        // the ids of the chat messages Alice's IM link writes (the server drops a repeated id)
        List<String> written = Collections.synchronizedList(new ArrayList<>());
        // Reflection reaches the client's private channel field to watch what the IM link writes.
        Field link = TcpImClientImpl.class.getDeclaredField("channel");
        link.setAccessible(true);
        ((Channel) link.get(OIM.getInstance().imCore.getClient())).pipeline().addLast(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
                if (msg instanceof IMMessage && ((IMMessage) msg).hasChatMessage()) {
                    written.add(((IMMessage) msg).getChatMessage().getMsgId());
                }
                // Passing the write on unchanged keeps the message going to the server.
                super.write(ctx, msg, promise);
            }
        });
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ContactsSelectActivity.class)
                .putExtra("action", 274).putExtra("chatId", "2002").putExtra("msgFp", "f1");

        shareWithBob(intent, R.id.pop_message_forward_content_sure_tv);

        // Waits up to 10000 for Alice's message to reach Bob.
        IMMessage received = accounts.bobGetsFromAlice(10000);
        assertNotNull(received);
        assertEquals("pass it on", TextMsgContent.from(received.getChatMessage().getContent().toStringUtf8()).getContent());
        // A second receive of up to 1500 drains any repeat before the count below. Its result is
        // not used.
        accounts.bobGetsFromAlice(1500);
        // Exactly one write of that msgId on Alice's link: a second send of the same message would
        // make the frequency 2.
        assertEquals(1, Collections.frequency(written, received.getChatMessage().getMsgId()));
    }

    @Test
    public void aRecommendedFriendsCardReachesTheContact() throws Exception {
        // Carol is created on the local server, and her uid and name become the recommended card's
        // payload.
        Store.Account carol = LocalServerSession.account(accounts.session.server, "carol", "Carol");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ContactsSelectActivity.class)
                .putExtra("action", 276).putExtra("recommendId", carol.uid).putExtra("recommendName", "Carol");

        shareWithBob(intent, R.id.bt_confirm);

        IMMessage received = accounts.bobGetsFromAlice(10000);
        assertNotNull(received);
        assertEquals(IMChatMessage.MessageType.CardMessage, received.getChatMessage().getMType());
        // The card arrives as protobuf bytes in the chat message's content, carrying Carol's uid
        // and nickname.
        CardMessage card = CardMessage.parseFrom(received.getChatMessage().getContent());
        assertEquals(carol.uid, card.getUserId());
        assertEquals("Carol", card.getNickName());
    }

    @Test
    public void aSharedQrPictureReachesTheContact() throws Exception {
        // the file storage the boot named (uploads to the local server)
        BootInfo boot = new BootInfo();
        // The boot config names the local server's base URL as the upload target. It is saved
        // before loadConfig, which has to read it.
        boot.setConfigInfo(new Gson().fromJson("{\"url\":\"" + accounts.session.server.baseUrl()
                + "\",\"oss_config_type\":\"0\",\"tenantCode\":\"tenant-t\"}", RaceHttpResultEntity.class));
        SpManager.getInstance().saveBootInfo(boot);
        UploadManager.getInstance().loadConfig();
        File qr = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(qr)) {
            // An 8×8 PNG written to the cache dir stands for the QR picture whose path goes in the
            // intent.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ContactsSelectActivity.class)
                .putExtra("action", 277).putExtra("qrPath", qr.getPath());

        shareWithBob(intent, R.id.bt_confirm);

        // The longer wait of 15000 leaves time for the upload that comes before the send.
        IMMessage received = accounts.bobGetsFromAlice(15000);
        assertNotNull(received);
        assertEquals(IMChatMessage.MessageType.ImageMessage, received.getChatMessage().getMType());
        // the picture as uploaded, though no chat with the contact is open
        assertTrue(received.getChatMessage().getContent().toStringUtf8().contains("/image/"));
    }
}
