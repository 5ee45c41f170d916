/*
 * Robolectric tests of the pinned-messages screen and of the text history filtered by sender, for
 * Alice in a group whose owner is Bob. A pinned message is put straight into the local server's
 * store, while history texts are written straight into Alice's local message database. Each screen
 * is then driven by long presses and clicks. Every screen opened through open() is kept in
 * controllers and destroyed in teardown, which also resets the global pinning switch that
 * openPinned turns on.
 */
package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.TextMsgContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.fenrovio.im.R;
import localserver.Store;
import web.app.lib.chat.fragment.TextMsgHistoryFragment;

/** A group's pinned messages and its history filtered by sender, for Alice with Bob as the owner. */
@RunWith(RobolectricTestRunner.class)
public class GroupHistoryScreensTest {

    private TwoAccounts accounts;
    private Store.Group group;
    /**
     * It holds every screen a test opens, including the fragment host, so that teardown can
     * destroy each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void aGroupOfTwo() throws Exception {
        accounts = new TwoAccounts();
        group = accounts.groupOfTwo("300400700", System.currentTimeMillis() - 60000);
    }

    @After
    public void stop() throws Exception {
        // The switch is static, so it is turned back off here to keep it from leaking into the
        // next test.
        SpManager.groupPinningSwitch = false;
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        accounts.close();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component already on the intent, so an intent captured from a
        // started activity can be opened as that screen.
        intent.setClass(ApplicationProvider.getApplicationContext(), screen);
        ActivityController<T> started = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(started);
        return started.get();
    }

    /** Bob's text in the group, pinned for everyone. */
    private Store.Message pinnedForAll() {
        // These are the fields of a group text from Bob with topType 1, which marks it as pinned
        // for everyone.
        Store.Message m = new Store.Message();
        m.sMsgId = "p1";
        m.msgId = "c1";
        m.fromUid = accounts.bobUid;
        m.to = group.groupId;
        m.chatType = 1;
        m.sendTime = System.currentTimeMillis() - 1000;
        m.nick = "Bob";
        m.content = TextMsgContent.toJson(TextMsgContent.obtain("read the rules")).getBytes(StandardCharsets.UTF_8);
        m.topType = 1;
        // It is stored under its server id "p1" in the server's own map, and the tests later watch
        // this same object's topType change.
        accounts.session.server.store.messages.put(m.sMsgId, m);
        return m;
    }

    private ChatMsgTopActivity openPinned(int role) throws InterruptedException {
        // The switch must be on before the screen is built, because the screen reads it while it
        // opens.
        SpManager.groupPinningSwitch = true;
        ChatMsgTopActivity screen = open(ChatMsgTopActivity.class, new Intent().putExtra("chatId", group.groupId)
                .putExtra("isGroup", true).putExtra("groupRole", role));
        LocalServerSession.waitFor("the pinned message", () -> screen.mBinding.rv.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its child views only in a layout pass, so without these two calls
        // getChildAt(0) has no row to press.
        screen.mBinding.rv.measure(0, 0);
        screen.mBinding.rv.layout(0, 0, 1000, 2000);
        return screen;
    }

    /**
     * This is a depth-first search that checks the view itself before its children. It returns the
     * first long-clickable view it meets, or null if there is none.
     */
    private static View longClickable(View view) {
        if (view.isLongClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = longClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAdminUnpinsAMessagePinnedForEveryone() throws Exception {
        // Alice is made an admin (role 1) on the server, matching the role the screen is opened
        // with.
        group.members.get(accounts.aliceUid).role = 1;
        Store.Message pinned = pinnedForAll();
        ChatMsgTopActivity screen = openPinned(1);
        longClickable(screen.mBinding.rv.getChildAt(0)).performLongClick();
        // The long press is expected to bring up a confirm button, which is then clicked.
        LocalServerSession.waitFor("the confirm", () -> screen.getWindow().getDecorView().findViewById(R.id.pop_sure_tv) != null);
        screen.getWindow().getDecorView().findViewById(R.id.pop_sure_tv).performClick();

        LocalServerSession.waitFor("unpinned for everyone", () -> pinned.topType == 0);
    }

    @Test
    public void aPlainMemberIsOfferedNoUnpinOfAPinForEveryone() throws Exception {
        Store.Message pinned = pinnedForAll();
        ChatMsgTopActivity screen = openPinned(0);
        longClickable(screen.mBinding.rv.getChildAt(0)).performLongClick();
        // Draining the main looper lets anything the long press posted be shown, so the null check
        // below proves that no confirm appeared.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(screen.getWindow().getDecorView().findViewById(R.id.pop_sure_tv));
        assertEquals(1, pinned.topType);
    }

    private void storeLocally(String seq, String fromUid, String text) {
        // The seq value serves as both the server id and the client seq, and fromRealUid sets the
        // sender the filter matches on.
        MsgBean message = MsgBean.obtainTextMsg(group.groupId, 1, TextMsgContent.obtain(text));
        message.setsMsgId(seq);
        message.setClientSeq(seq);
        message.setFromRealUid(fromUid);
        OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(message, group.groupId);
    }

    @Test
    public void theHistoryFilteredByASenderListsOnlyTheirTexts() throws Exception {
        storeLocally("h1", accounts.aliceUid, "my plan");
        storeLocally("h2", accounts.bobUid, "bob's plan");
        storeLocally("h3", accounts.aliceUid, "another plan");
        // A bare FragmentActivity, made visible, hosts the fragment.
        ActivityController<FragmentActivity> hosting = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        controllers.add(hosting);
        FragmentActivity host = hosting.get();
        TextMsgHistoryFragment history = TextMsgHistoryFragment.newInstance(group.groupId, true, "", true, false, false, false);
        // commitNow attaches the fragment at once, so its binding exists for the click below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();

        history.binding.llSelectUser.performClick();
        // The sender picker the click started is captured and then opened as a real screen.
        Intent picker = shadowOf(host).getNextStartedActivity();
        ChatHisSelectUserActivity select = open(ChatHisSelectUserActivity.class, picker);
        // Alice and Bob are the two entries the picker must list.
        LocalServerSession.waitFor("the members", () -> select.contactAdapter.getData().size() == 2);
        // Bob's position among the picker's entries; it stays -1 only if no entry has his uid.
        int bob = -1;
        for (int i = 0; i < select.contactAdapter.getData().size(); i++) {
            if (accounts.bobUid.equals(((ContactEntity) select.contactAdapter.getData().get(i)).getFriendUserUID())) {
                bob = i;
            }
        }
        RecyclerView list = select.mBinding.recList;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The list is laid out first so that Bob's row has a view to click. The header's right
        // button then confirms the choice back to the history.
        list.getLayoutManager().findViewByPosition(bob).performClick();
        select.findViewById(web.app.library.chat.R.id.header_right_tv).performClick();

        // Of the three texts, only h2 was written with Bob as the sender.
        LocalServerSession.waitFor("Bob's texts only", () -> history.adapter.getData().size() == 1);
        assertEquals("h2", history.adapter.getData().get(0).getsMsgId());
    }
}
