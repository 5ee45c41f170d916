package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.owen.im.ImPeer;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.proto.message.IMAuthMessage;
import com.owen.im.proto.message.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import localserver.Store;

/** The file helper: a chat with oneself that the account's other devices get too. */
@RunWith(RobolectricTestRunner.class)
public class FileHelperChatActivityTest {

    private TwoAccounts accounts;
    private ActivityController<FileHelperChatActivity> controller;

    @Before
    public void signIn() throws Exception {
        accounts = new TwoAccounts();
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        accounts.close();
    }

    @Test
    public void aNoteToTheFileHelperReachesTheAccountsOtherDevice() throws Exception {
        try (ImPeer otherDevice = new ImPeer(accounts.session.server.tcpPort())) {
            otherDevice.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMAuthMessage)
                    .setAuthMessage(IMAuthMessage.newBuilder().setMsgId("d1").setToken(accounts.session.token)
                            .setUserId(accounts.aliceUid)).build());
            assertNotNull(otherDevice.receive(IMMessage.DataType.IMAuthMessageAck, 5000));
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FileHelperChatActivity.class);
            intent.putExtra("chatId", Store.FILE_HELPER);
            intent.putExtra("chatName", "File Transfer");
            controller = Robolectric.buildActivity(FileHelperChatActivity.class, intent).setup();
            TwoAccounts.awaitOpeningHistory();
            TwoAccounts.type(controller.get(), "note to self");

            IMMessage note = null;
            long deadline = System.currentTimeMillis() + 10000;
            while (note == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                IMMessage received = otherDevice.receive(IMMessage.DataType.IMChatMessage, 100);
                if (received != null && Store.FILE_HELPER.equals(received.getChatMessage().getTo())) {
                    note = received;
                }
            }
            assertNotNull(note);
            assertEquals("note to self", TextMsgContent.from(note.getChatMessage().getContent().toStringUtf8()).getContent());
        }
    }
}
