/*
 * Drives two popups of SingleChatActivity between the two TwoAccounts users, with Alice's app
 * under test. One test stores a failed outgoing text in the local message database before the chat
 * opens. It lays out the list so the row's status icon exists, taps it, confirms the popup and
 * waits for Bob to receive the text through bobGetsFromAlice. The other test opens the
 * friend-apply popup, confirms it and polls the local server's friendRequests for one from Alice
 * to Bob. The controller field keeps the opened chat so stop can destroy it before the accounts
 * close.
 */
package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrovio.base.LocalServerSession;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.proto.message.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import web.app.lib.chat.R;
import web.app.lib.chat.viewholder.BaseMessageHolder;

/** The single chat's popups: resending a failed message, applying to be friends. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenPopupsTest {

    private TwoAccounts accounts;
    private ActivityController<SingleChatActivity> controller;

    @Before
    public void signInBoth() throws Exception {
        accounts = new TwoAccounts();
    }

    @After
    public void stop() throws Exception {
        // The controller is still null when a test fails before openChat runs.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        accounts.close();
    }

    private SingleChatActivity openChat() throws Exception {
        controller = accounts.openChatWithBob();
        return controller.get();
    }

    @Test
    public void aConfirmedResendReachesTheOtherAccount() throws Exception {
        MsgBean failed = MsgBean.obtainTextMsg(accounts.bobUid, 0, TextMsgContent.obtain("once more"));
        failed.setMeSend(true);
        failed.setFromRealUid(accounts.aliceUid);
        failed.setSendStatus(-1);
        failed.setLocalSendTime(System.currentTimeMillis() - 1000);
        // Inserted before the chat opens, so it is loaded as history; the wait for one item relies
        // on it being the only row.
        OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(failed, accounts.bobUid);
        SingleChatActivity chat = openChat();
        RecyclerView rows = chat.mBinding.rvMsgData;
        LocalServerSession.waitFor("the failed row", () -> chat.chatAdapter.getItemCount() == 1);
        // The row built from the stored send status -1 must report msg status 3 before its status
        // icon is tapped.
        assertEquals(3, chat.chatAdapter.getMessageAt(0).getMsgStatus());
        // Robolectric creates no view holders until the RecyclerView is measured and laid out, and
        // without this findViewHolderForAdapterPosition(0) would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);

        ((BaseMessageHolder) rows.findViewHolderForAdapterPosition(0)).statusImageView.performClick();
        // The popup's views are looked up in the activity's decor view; the null check makes a
        // missing popup fail here rather than at the click.
        View confirm = chat.getWindow().getDecorView().findViewById(R.id.pop_message_withdraw_content_sure_tv);
        assertNotNull(confirm);
        confirm.performClick();

        // A null result means nothing reached Bob within the 10000 limit; the text is parsed back
        // from the message's UTF-8 content.
        IMMessage received = accounts.bobGetsFromAlice(10000);
        assertNotNull(received);
        assertEquals("once more", TextMsgContent.from(received.getChatMessage().getContent().toStringUtf8()).getContent());
    }

    @Test
    public void aConfirmedFriendApplicationReachesTheServer() throws Exception {
        SingleChatActivity chat = openChat();
        // what the "not friends" line's apply link opens
        chat.showFriendApplyPopup();
        // The confirm button of this popup comes from a different R class than the resend popup's.
        chat.getWindow().getDecorView().findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.pop_sure_tv).performClick();

        LocalServerSession.waitFor("the application", () -> accounts.session.server.store.friendRequests.stream()
                .anyMatch(r -> accounts.aliceUid.equals(r.fromUid) && accounts.bobUid.equals(r.toUid)));
    }
}
