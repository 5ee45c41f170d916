/*
 * Checks the chat history screens against messages kept in the local database, under Robolectric.
 * Each test first writes rows through the IM core's SQL message table. It then builds a fragment
 * or activity on chat 2002 and polls its adapter until the background load shows up. The @Before
 * step resets the IM core singleton and the attachment root, signs in as uid 1001, and opens the
 * local store for that uid, so each test starts from the same account. The store() helper gives
 * every row the same sender before inserting it. The tests cover the files tab and its name
 * search, a merged forward's detail and its missing-message path, the file selector's result, and
 * opening a kept file.
 */
package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.http.api.UserInfoApi;
import com.fenrovio.base.utils.SpManager;
import com.google.gson.Gson;
import com.owen.im.OIM;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.storage.ExternalStorage;
import com.owen.im.internal.cache.storage.StorageType;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.FileMsgContent;
import com.owen.im.internal.model.message.MergeForwardMessage;
import com.owen.im.internal.model.message.TextMsgContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import web.app.lib.chat.fragment.FileMsgHistoryFragment;
import web.client.library.chat.adapter.FileSelectorAdapter;

/** History screens over the messages kept on the device: the files tab and a merged forward's detail. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensLocalTest {

    @Before
    public void openDatabase() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        // the attachment folder kept by an earlier test's app is not this one's
        ExternalStorage.getInstance().rootPath = null;
        OIM.instance = null;
        OIM.getInstance().initDefault(app, null);
        // The uid 1001 here has to agree with the userUid saved just after and with the store
        // opened last.
        OIM.getInstance().getConnectionManager().login("1001", "token-1001");
        // Only userUid comes from the JSON, and the nickname is set next. Every other field keeps
        // Gson's default, null or zero.
        UserInfoApi.UserInfo me = new Gson().fromJson("{\"userUid\":\"1001\"}", UserInfoApi.UserInfo.class);
        me.setNickname("Alice");
        SpManager.getInstance().saveUserInfo(me);
        // Opening the store comes after the login and the saved user, so it is opened for the same
        // uid 1001.
        LocalServerSession.openStore("1001");
    }

    /**
     * Writes seq into both the server id and the client sequence, so the later checks on
     * getsMsgId() and the msgFp extras can name the row by that one value. Every row gets sender
     * 2002, nickname Bob, and chat 2002. The same object is returned after the insert.
     */
    private static MsgBean store(MsgBean message, String seq) {
        message.setsMsgId(seq);
        message.setClientSeq(seq);
        message.setFromRealUid("2002");
        message.setFromNickName("Bob");
        OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(message, "2002");
        return message;
    }

    /** A file message as it is kept when received. */
    private static MsgBean file(String name) {
        // For report.pdf this gives a 2048-byte file whose stored path is f/report.pdf. The name
        // is also copied onto the bean itself, not only into the content.
        MsgBean message = MsgBean.obtainFileMsg("2002", 0, FileMsgContent.obtain(2048, name, "f/" + name));
        message.setFileName(name);
        return message;
    }

    @Test
    public void theFilesTabListsTheFilesAndSearchesTheirNames() throws Exception {
        store(file("report.pdf"), "s1");
        store(file("notes.txt"), "s2");
        // This text row mentions "report", yet the tab must list only the two file rows, and the
        // search must still match only s1.
        store(MsgBean.obtainTextMsg("2002", 0, TextMsgContent.obtain("report attached")), "s3");

        // A bare FragmentActivity, set up and made visible, hosts the fragment in
        // android.R.id.content.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        FileMsgHistoryFragment fragment = FileMsgHistoryFragment.newInstance("2002", false, false);
        // commitNow attaches the fragment synchronously, so its binding exists before the search
        // text is set below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LocalServerSession.waitFor("the files", () -> fragment.adapter.getData().size() == 2);

        fragment.binding.chatHistorySearchEdt.setText("report");
        // The query is fired through the editor's search action, the way the keyboard's search key
        // would fire it.
        fragment.binding.chatHistorySearchEdt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LocalServerSession.waitFor("the match", () -> fragment.adapter.getData().size() == 1);
        // s1 is the report.pdf row, so the text row s3 is not among the results.
        assertEquals("s1", fragment.adapter.getData().get(0).getsMsgId());
    }

    @Test
    public void aMergedForwardOpensWithItsMessages() throws Exception {
        // The two inner messages come from 3003 and get only server ids (a1, a2). Only the outer
        // forward is stored, under f1.
        MsgBean first = MsgBean.obtainTextMsg("3003", 0, TextMsgContent.obtain("first"));
        first.setsMsgId("a1");
        MsgBean second = MsgBean.obtainTextMsg("3003", 0, TextMsgContent.obtain("second"));
        second.setsMsgId("a2");
        store(MsgBean.obtainForwardMessage("2002", 0,
                MergeForwardMessage.obtain(0, "Chat history", Arrays.asList(first, second))), "f1");

        // msgFp names the stored forward by the id store() gave it.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ForwardDetailActivity.class)
                .putExtra("chatId", "2002").putExtra("msgFp", "f1").putExtra("layers", 1);
        ForwardDetailActivity screen = Robolectric.buildActivity(ForwardDetailActivity.class, intent).setup().get();
        LocalServerSession.waitFor("the forwarded messages", () -> screen.adapter.getItemCount() == 2);
        // The title bar takes the forward's own title, not a name of the chat.
        assertEquals("Chat history", ((android.widget.TextView) screen.findViewById(cn.fenrovio.im.R.id.tv_center_title)).getText().toString());
    }

    @Test
    public void aForwardNoLongerOnTheDeviceClosesTheDetail() throws Exception {
        // No row was ever stored under "gone", so the detail's lookup finds nothing.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ForwardDetailActivity.class)
                .putExtra("chatId", "2002").putExtra("msgFp", "gone").putExtra("layers", 1);
        ForwardDetailActivity screen = Robolectric.buildActivity(ForwardDetailActivity.class, intent).setup().get();

        // The screen finishes itself, and the latest toast must be the no-such-message string.
        LocalServerSession.waitFor("the detail closed", screen::isFinishing);
        assertEquals(screen.getString(cn.fenrovio.im.R.string.chat_file_detail_error_no_such_msg),
                ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void theFileSelectorHandsBackTheChosenReceivedFile() throws Exception {
        // The kept file's name carries a 1700- prefix, yet the selector must list it as
        // report.pdf, as the assertion further down checks.
        File kept = new File(MessageCacheUtil.buildCachePath("2002", StorageType.TYPE_FILE, null), "1700-report.pdf");
        kept.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(kept)) {
            // Three bytes are enough for the file to exist with a nonzero length.
            out.write(new byte[]{1, 2, 3});
        }
        Application app = ApplicationProvider.getApplicationContext();
        // Both media read permissions are granted before the screen is built and set up.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        FileSelectorActivity screen = Robolectric.buildActivity(FileSelectorActivity.class,
                new Intent(app, FileSelectorActivity.class).putExtra("chatId", "2002")).setup().get();
        // The adapter's list holds group rows (ParentVO) as well as file rows, so at least two
        // entries are awaited.
        LocalServerSession.waitFor("the received files", () -> screen.adapter.getData().size() >= 2);
        FileSelectorAdapter.ParentVO received = null;
        for (Object node : screen.adapter.getData()) {
            // The group with exactly one child is taken as the one holding the single kept file.
            // If several groups match, the last one wins.
            if (node instanceof FileSelectorAdapter.ParentVO && ((FileSelectorAdapter.ParentVO) node).getChildNode().size() == 1) {
                received = (FileSelectorAdapter.ParentVO) node;
            }
        }
        FileSelectorAdapter.ChildVO file = (FileSelectorAdapter.ChildVO) received.getChildNode().get(0);
        assertEquals("report.pdf", file.getFileName());
        // nothing chosen yet: sending hands nothing back
        screen.mBinding.headerBtSend.performClick();
        // With nothing selected, the send button leaves the screen open and hands back no result.
        assertFalse(screen.isFinishing());

        screen.adapter.toggleSelection(file);
        // the button takes one tap a second
        Thread.sleep(1100);
        // Both the wall clock (through the sleep) and the main looper's clock are moved on by 1.1
        // s, so the next send click is not taken as a repeat of the first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        screen.mBinding.headerBtSend.performClick();
        assertTrue(screen.isFinishing());
        // The result carries the absolute path of the kept file first in pathList, the same extra
        // the chat screen reads back.
        assertEquals(kept.getPath(), shadowOf(screen).getResultIntent().getStringArrayListExtra("pathList").get(0));
    }
    @Test
    public void aReceivedFileKeptOnTheDeviceOpensFromItsDetail() throws Exception {
        File kept = new File(MessageCacheUtil.buildCachePath("2002", StorageType.TYPE_FILE, null), "1700-report.pdf");
        kept.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(new byte[]{1, 2, 3});
        }
        MsgBean message = file("report.pdf");
        // Pointing the message at the file on disk makes the detail offer "open" rather than a
        // download, as the next assertions check.
        message.setLocalFilePath(kept.getPath());
        store(message, "d1");

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FileDetailActivity.class)
                .putExtra("chatId", "2002").putExtra("msgFp", "d1");
        FileDetailActivity screen = Robolectric.buildActivity(FileDetailActivity.class, intent).setup().get();
        assertEquals("report.pdf", screen.mBinding.tvFileName.getText().toString());
        assertEquals(screen.getString(cn.fenrovio.im.R.string.chat_file_detail_bt_open), screen.mBinding.tvDownloadProgress.getText().toString());
        // With the file present, this button's click opens the file instead of fetching it.
        screen.mBinding.btDownload.performClick();

        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer gets a content: URI rather than the raw file path.
        assertEquals("content", viewer.getData().getScheme());
    }
}
