package web.app.library.chat.activity;

import localserver.Store;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dradario.network.entity.RaceHttpResultEntity;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.model.BootInfo;
import com.google.gson.Gson;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.owen.im.ImPeer;
import com.owen.im.OIM;
import com.owen.im.internal.MessageManager;
import com.owen.im.internal.connect.http.request.TcpHttpClient;
import com.owen.im.proto.message.IMMessage;
import com.owen.im.proto.message.RequestMessage;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test support: the local server with Alice signed in to the app (IM link, local store) and Bob
 * online as a plain IM connection.
 */
final class TwoAccounts implements AutoCloseable {

    final LocalServerSession session;
    final String aliceUid;
    final String bobUid;
    final String bobToken;
    final ImPeer bob;

    TwoAccounts() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        session = new LocalServerSession();
        aliceUid = session.uid;
        bobUid = LocalServerSession.account(session.server, "bob", "Bob").uid;
        bobToken = LocalServerSession.token(session.server, bobUid);

        JIMSdk.getInstance().getConfig().setUserUid(aliceUid).setNickname("Alice").setToken(session.token);
        LocalServerSession.openStore(aliceUid);
        LocalServerSession.validatedNetwork();
        OIM.instance = null;
        OIM.getInstance().initDefault(app, null);
        TcpHttpClient.addDefaultHeader("token", session.token);
        OIM.getInstance().getConnectionManager().login(aliceUid, session.token);
        String address = "127.0.0.1:" + session.server.tcpPort();
        OIM.getInstance().getConnectionManager().connect(address, Collections.singletonList(address));
        LocalServerSession.waitFor("alice online", () -> session.server.im().isOnline(aliceUid));

        bob = ImPeer.signedIn(session.server.tcpPort(), bobUid, bobToken);
    }

    /** The next chat message Bob gets from Alice within the time (helper reminders are skipped), or null. */
    IMMessage bobGetsFromAlice(long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            // the screens send through main-thread posts
            shadowOf(Looper.getMainLooper()).idle();
            IMMessage message = bob.receive(IMMessage.DataType.IMChatMessage, 100);
            if (message != null && aliceUid.equals(message.getChatMessage().getFrom())) {
                return message;
            }
        }
        return null;
    }

    /** Attachments upload straight to the local server (boot config without temporary credentials). */
    void uploadsGoToTheServer() {
        BootInfo boot = new BootInfo();
        boot.setConfigInfo(new Gson().fromJson("{\"url\":\"" + session.server.baseUrl()
                + "\",\"oss_config_type\":\"0\",\"tenantCode\":\"tenant-t\"}", RaceHttpResultEntity.class));
        SpManager.getInstance().saveBootInfo(boot);
        UploadManager.getInstance().loadConfig();
    }

    /** Bob calls the API over his IM link, as his app would; returns the reply body. */
    String bobCalls(String path, String json) throws Exception {
        bob.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.RequestMessage)
                .setRequestMessage(RequestMessage.newBuilder().setRequestId(path).setPath(path).setMethod("POST")
                        .putHeaders("token", bobToken).putHeaders("Content-Type", "application/json").setBody(json)).build());
        IMMessage reply = bob.receive(IMMessage.DataType.ResponseMessage, 5000);
        return reply == null ? null : reply.getResponseMessage().getBody();
    }

    /**
     * Waits for a chat screen's opening history load (the stored page, then the server's): it runs on the IM
     * core's pool and posts its pages to the main thread, so they are shown before a test sends, or the
     * first page's empty list clears the row just sent.
     */
    static void awaitOpeningHistory() throws Exception {
        Field pool = MessageManager.class.getDeclaredField("executorService");
        pool.setAccessible(true);
        ThreadPoolExecutor history = (ThreadPoolExecutor) pool.get(OIM.getInstance().getMessageManager());
        LocalServerSession.waitFor("the opening history", () -> history.getCompletedTaskCount() == history.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A group named "team" of Bob (owner) and Alice, members since joinTime, stored on the local server. */
    Store.Group groupOfTwo(String groupId, long joinTime) {
        Store.Group group = new Store.Group();
        group.groupId = groupId;
        group.groupName = "team";
        group.ownerUid = bobUid;
        for (String uid : new String[]{bobUid, aliceUid}) {
            Store.Member member = new Store.Member();
            member.uid = uid;
            member.role = uid.equals(bobUid) ? 2 : 0;
            member.joinTime = joinTime;
            member.latestUpdateTime = System.currentTimeMillis();
            group.members.put(uid, member);
        }
        session.server.store.groups.put(groupId, group);
        return group;
    }

    /** Alice's single chat with Bob, opened and its opening history shown. */
    ActivityController<SingleChatActivity> openChatWithBob() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SingleChatActivity.class)
                .putExtra("chatId", bobUid).putExtra("chatName", "Bob");
        ActivityController<SingleChatActivity> chat = Robolectric.buildActivity(SingleChatActivity.class, intent).setup();
        awaitOpeningHistory();
        return chat;
    }

    /** Types the text in the chat's bottom bar and taps send. */
    static void type(BaseChatActivity chat, String text) {
        EditText input = chat.mBinding.chatBottomBar.getInput();
        input.setText(text);
        chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.bottom_send_iv).performClick();
    }

    @Override
    public void close() throws Exception {
        bob.close();
        OIM.getInstance().getConnectionManager().disconnect();
        // the link's end fails every pending IM-link request (a static list): let it end here, not in the next test
        LocalServerSession.waitFor("alice offline", () -> !session.server.im().isOnline(aliceUid));
        Thread.sleep(200);
        OIM.instance = null;
        TcpHttpClient.removeDefaultHeader("token");
        session.stop();
    }
}
