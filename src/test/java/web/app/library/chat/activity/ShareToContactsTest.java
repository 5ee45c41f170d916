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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import localserver.Store;
import web.x5qxfe1x.libbau90ep.chat.R;

/** Picking a contact and confirming in the popup shares a friend's card or a QR picture with them. */
@RunWith(RobolectricTestRunner.class)
public class ShareToContactsTest {

    private TwoAccounts accounts;
    private ActivityController<ContactsSelectActivity> controller;

    @Before
    public void signInWithBobAsContact() throws Exception {
        accounts = new TwoAccounts();
        // Bob in a subset of Alice's contacts, as the contact sync leaves him
        SubsetEntity subset = new SubsetEntity();
        subset.setUgUuid("s1");
        subset.setUgName("friends");
        DbManager.getInstance().getSubsetManager().insertAll(Collections.singletonList(subset));
        ContactEntity bob = new ContactEntity();
        bob.setFriendUserUID(accounts.bobUid);
        bob.setNickname("Bob");
        bob.setUserName("bob");
        bob.setUgUuid("s1");
        DbManager.getInstance().getContactManager().insertAll(Collections.singletonList(bob));
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        accounts.close();
    }

    /** Opens the picker, finds Bob by name, picks him and confirms in the popup. */
    private void shareWithBob(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ContactsSelectActivity.class, intent).setup();
        ContactsSelectActivity picker = controller.get();
        RecyclerView tree = picker.mBinding.recList;
        LocalServerSession.waitFor("the contacts", () -> tree.getAdapter().getItemCount() > 0);
        picker.mBinding.contactSearchEdt.setText("Bob");
        RecyclerView found = picker.mBinding.recListSearch;
        found.measure(0, 0);
        found.layout(0, 0, 1080, 1920);
        LocalServerSession.waitFor("Bob found", () -> found.findViewHolderForAdapterPosition(0) != null);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.header_right_tv).performClick();
        View popup = picker.getWindow().getDecorView();
        LocalServerSession.waitFor("the confirmation", () -> popup.findViewById(R.id.bt_confirm) != null);
        popup.findViewById(R.id.bt_confirm).performClick();
    }

    @Test
    public void aRecommendedFriendsCardReachesTheContact() throws Exception {
        Store.Account carol = LocalServerSession.account(accounts.session.server, "carol", "Carol");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ContactsSelectActivity.class)
                .putExtra("action", 276).putExtra("recommendId", carol.uid).putExtra("recommendName", "Carol");

        shareWithBob(intent);

        IMMessage received = accounts.bobGetsFromAlice(10000);
        assertNotNull(received);
        assertEquals(IMChatMessage.MessageType.CardMessage, received.getChatMessage().getMType());
        CardMessage card = CardMessage.parseFrom(received.getChatMessage().getContent());
        assertEquals(carol.uid, card.getUserId());
        assertEquals("Carol", card.getNickName());
    }

    @Test
    public void aSharedQrPictureReachesTheContact() throws Exception {
        // the file storage the boot named (uploads to the local server)
        BootInfo boot = new BootInfo();
        boot.setConfigInfo(new Gson().fromJson("{\"url\":\"" + accounts.session.server.baseUrl()
                + "\",\"oss_config_type\":\"0\",\"tenantCode\":\"tenant-t\"}", RaceHttpResultEntity.class));
        SpManager.getInstance().saveBootInfo(boot);
        UploadManager.getInstance().loadConfig();
        File qr = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(qr)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ContactsSelectActivity.class)
                .putExtra("action", 277).putExtra("qrPath", qr.getPath());

        shareWithBob(intent);

        IMMessage received = accounts.bobGetsFromAlice(15000);
        assertNotNull(received);
        assertEquals(IMChatMessage.MessageType.ImageMessage, received.getChatMessage().getMType());
        // the picture as uploaded, though no chat with the contact is open
        assertTrue(received.getChatMessage().getContent().toStringUtf8().contains("/image/"));
    }
}
