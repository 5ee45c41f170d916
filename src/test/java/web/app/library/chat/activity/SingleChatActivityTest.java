/*
 * Runs SingleChatActivity under Robolectric against a local server: Alice's account drives the
 * screen, and Bob's IM link (accounts.bob) sends and receives raw IMMessages. Most tests act on
 * the UI, then check Bob's link, the rows in chatAdapter, or the server's store. The @Before step
 * writes a one-sticker pack and points the localserver.stickers property at it before the fixture
 * is built, and @After undoes that and the fake microphone. Shared helpers inject incoming texts
 * (bobSays), open the message menu (longPress), find clickable views by text (tappable) and run
 * the contact picker (forwardTo). Main-looper idling follows most UI steps so posted work and
 * popups appear.
 */
package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.audio.RecordMp3Manager;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfo;
import com.fenrovio.jimsdk.jetim.model.conversation.ConversationInfoEx;
import com.owen.im.internal.connect.UserConfig;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.google.protobuf.ByteString;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.api.ConversationListApi;
import com.owen.im.internal.connect.http.request.HttpClient;
import com.google.gson.reflect.TypeToken;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.proto.message.BackDelMessage;
import com.owen.im.proto.message.ChatType;
import com.owen.im.proto.message.IMChatMessage;
import com.owen.im.proto.message.IMMessage;

import com.luck.picture.lib.entity.LocalMedia;
import com.owen.im.proto.message.FileMessage;
import com.owen.im.proto.message.ImageMessage;
import com.owen.im.proto.message.StickersMessage;
import com.owen.im.proto.message.VideoMessage;
import com.owen.im.proto.message.VoiceMessage;

import localserver.Store;
import web.app.lib.chat.utils.MessageExtUtils;
import web.im.app.utils.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** The single chat screen of one account against the local server, with a second account online. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatActivityTest {

    /**
     * The fixture with both accounts, built fresh for each test and closed after it.
     */
    private TwoAccounts accounts;
    private ActivityController<SingleChatActivity> controller;

    /**
     * The folder is created anew for each test and deleted after it, sticker pack included.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signInBoth() throws Exception {
        // the server's sticker catalog: one pack of one sticker
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
                new File(folder.newFolder("cats"), "a.png"));
        // The root holds cats/a.png, so the pack is named cats and its sticker a.png, as the
        // sticker test's id "cats/a.png" shows.
        System.setProperty("localserver.stickers", folder.getRoot().getPath());
        accounts = new TwoAccounts();
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            // The chat screen is destroyed before the accounts it talks through are closed.
            controller.pause().stop().destroy();
        }
        accounts.close();
        System.clearProperty("localserver.stickers");
        // The tone source set by the voice test is cleared so later tests do not record it.
        ShadowAudioRecord.clearSource();
    }

    private SingleChatActivity openChat() throws Exception {
        controller = accounts.openChatWithBob();
        return controller.get();
    }

    @Test
    public void aTypedTextReachesTheOtherAccount() throws Exception {
        SingleChatActivity chat = openChat();
        TwoAccounts.type(chat, "hello bob");

        // Waits up to 10000 for the message on Bob's link. The sender must be Alice's uid.
        IMMessage received = accounts.bobGetsFromAlice(10000);
        assertNotNull(received);
        assertEquals(accounts.aliceUid, received.getChatMessage().getFrom());
        assertEquals("hello bob", TextMsgContent.from(received.getChatMessage().getContent().toStringUtf8()).getContent());
        // the row stands in the chat and the input is cleared
        LocalServerSession.waitFor("the row", () -> chat.chatAdapter.getItemCount() == 1);
        assertEquals("", chat.mBinding.chatBottomBar.getInput().getText().toString());
    }

    @Test
    public void aTextFromTheOtherAccountShowsInTheOpenChat() throws Exception {
        SingleChatActivity chat = openChat();
        // Bob's link sends a text to Alice with client id c1, its content being TextMsgContent's
        // JSON as UTF-8 bytes.
        accounts.bob.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                .setChatMessage(IMChatMessage.newBuilder().setMsgId("c1").setFrom(accounts.bobUid).setTo(accounts.aliceUid)
                        .setToUid(accounts.aliceUid).setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.TextMessage)
                        .setNick("Bob").setContent(ByteString.copyFromUtf8(TextMsgContent.toJson(TextMsgContent.obtain("hi alice")))))
                .build());

        LocalServerSession.waitFor("the received row", () -> chat.chatAdapter.getItemCount() == 1);
        MessageModel row = chat.chatAdapter.getMessageAt(0);
        // The row counts as received, not sent by Alice.
        assertFalse(row.isMeSend());
        assertEquals("hi alice", ((MsgTextContent) row.getMessageTypeBaseModel()).getText());
    }

    @Test
    public void aBlankTextIsRefused() throws Exception {
        SingleChatActivity chat = openChat();
        // Three spaces are blank once trimmed, so the screen refuses them.
        TwoAccounts.type(chat, "   ");

        assertEquals(chat.getString(web.app.library.chat.R.string.chat_send_empty), ShadowToast.getTextOfLatestToast());
        // Nothing reaches Bob within 1000.
        assertNull(accounts.bobGetsFromAlice(1000));
        // The server holds no message from Alice either, so the text was stopped before it left
        // the device, not dropped on the way.
        assertTrue(accounts.session.server.store.messages.values().stream().noneMatch(m -> accounts.aliceUid.equals(m.fromUid)));
    }

    @Test
    public void pullingDownPagesInOlderHistory() throws Exception {
        // Twenty received rows h1 to h20, one second apart starting 100 s ago, so their send times
        // order them from h1 (oldest) to h20 (newest).
        long start = System.currentTimeMillis() - 100000;
        for (int i = 1; i <= 20; i++) {
            MsgBean message = MsgBean.obtainTextMsg(accounts.bobUid, 0, TextMsgContent.obtain("m" + i));
            message.setsMsgId("h" + i);
            message.setMeSend(false);
            message.setFromRealUid(accounts.bobUid);
            message.setLocalSendTime(start + i * 1000L);
            OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(message, accounts.bobUid);
        }
        SingleChatActivity chat = openChat();
        // the newest page first
        LocalServerSession.waitFor("the newest page", () -> chat.chatAdapter.getItemCount() == 16);
        assertEquals("h5", chat.chatAdapter.getFirstMessage().getsMsgId());
        assertEquals("h20", chat.chatAdapter.getMessageAt(15).getsMsgId());

        // A pull-down refresh loads the older page, which brings in h1 to h4 for 20 rows in all.
        chat.mBinding.srlMsg.autoRefresh();
        LocalServerSession.waitFor("the older page", () -> chat.chatAdapter.getItemCount() >= 20);
        assertEquals("h1", chat.chatAdapter.getFirstMessage().getsMsgId());
        // the server's (empty) answer delivers the same page again: no row is listed twice
        TwoAccounts.awaitOpeningHistory();
        // Exactly 20: if the repeated page were listed again, the count would be 24 or more.
        assertEquals(20, chat.chatAdapter.getItemCount());
    }

    @Test
    public void aRecalledMessageIsTakenBackOnTheOtherSide() throws Exception {
        // the sender's name the main screen gives the IM core at login
        OIM.getInstance().updateUserConfig(new UserConfig.Builder().setNickname("Alice").build());
        SingleChatActivity chat = openChat();
        TwoAccounts.type(chat, "take it back");
        IMMessage sent = accounts.bobGetsFromAlice(10000);
        assertNotNull(sent);
        // The server id comes from Bob's copy. The row counts as acknowledged once Alice's screen
        // shows the same id.
        String sMsgId = sent.getChatMessage().getSMsgId();
        LocalServerSession.waitFor("the acknowledged row", () -> chat.chatAdapter.getItemCount() == 1
                && sMsgId.equals(chat.chatAdapter.getMessageAt(0).getsMsgId()));

        // menu 292 of the row's long-press menu, then the confirmation
        BaseChatActivity.copyMessage(chat, chat.chatAdapter.getMessageAt(0));
        // Idling runs the posted work, so the confirmation popup is in the decor view before its
        // button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        chat.getWindow().getDecorView().findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.pop_message_withdraw_content_sure_tv).performClick();

        IMMessage recall = accounts.bobGetsFromAlice(10000);
        assertNotNull(recall);
        assertEquals(IMChatMessage.MessageType.BackMessage, recall.getChatMessage().getMType());
        assertEquals(sMsgId, recall.getChatMessage().getBackDelMessage().getSMsgId());
        // The recall carries the original's server id and the nickname "Alice" set through
        // updateUserConfig at the start.
        assertEquals("Alice", recall.getChatMessage().getNick());
        // the recall line stands alone for the message, and the Messages row reads it too
        LocalServerSession.waitFor("the recall row", () -> chat.chatAdapter.getItemCount() == 1
                && chat.chatAdapter.getMessageAt(0).getMessageType() == 8);
        assertEquals("You recalled a message", MessageExtUtils.buildRecallText(chat.chatAdapter.getMessageAt(0), false, false).toString());
        assertEquals("You recalled a message", messagesRow(accounts.bobUid));

        // read back from the server's history alone: the recall, not the message
        controller.pause().stop().destroy();
        OIM.getInstance().getMessageManager().removeMessages(accounts.bobUid, new String[]{accounts.aliceUid});
        SingleChatActivity again = openChat();
        LocalServerSession.waitFor("the recall read back", () -> again.chatAdapter.getItemCount() > 0);
        // Exactly one row: the server gives back the recall line and not the original message as
        // well.
        assertEquals(1, again.chatAdapter.getItemCount());
        assertEquals("You recalled a message", MessageExtUtils.buildRecallText(again.chatAdapter.getMessageAt(0), false, false).toString());
    }

    @Test
    public void aMessageTheOtherAccountRecallsGivesWayToItsRecallLine() throws Exception {
        SingleChatActivity chat = openChat();
        // Bob's message becomes the chat's only row. Its server id is then read from that row.
        bobSays(chat, "m1", "not for you", 1);
        String sMsgId = chat.chatAdapter.getMessageAt(0).getsMsgId();

        // Bob's link sends a recall whose BackDelMessage names that server id, with a new client
        // id, m2.
        accounts.bob.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                .setChatMessage(IMChatMessage.newBuilder().setMsgId("m2").setFrom(accounts.bobUid).setTo(accounts.aliceUid)
                        .setToUid(accounts.aliceUid).setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.BackMessage)
                        .setNick("Bob").setBackDelMessage(BackDelMessage.newBuilder().setSMsgId(sMsgId))).build());

        // The count stays at 1, so the recall line takes the original row's place rather than
        // being added after it.
        LocalServerSession.waitFor("the recall row", () -> chat.chatAdapter.getItemCount() == 1
                && chat.chatAdapter.getMessageAt(0).getMessageType() == 8);
        assertEquals("The other side recalled a message", MessageExtUtils.buildRecallText(chat.chatAdapter.getMessageAt(0), false, false).toString());
        assertEquals("The other side recalled a message", messagesRow(accounts.bobUid));
    }

    /** The text of the chat's row on the Messages tab, from the stored conversation. */
    private static String messagesRow(String peerUid) {
        // Reads Alice's stored conversation with the peer, wraps it in ConversationInfo and
        // ConversationInfoEx with its dialog type, and passes its MsgBean to the notification
        // helper's content text. That gives the same line the Messages tab shows.
        ConversationEntity conversation = OIM.getInstance().getConversationManager().getConversation(peerUid);
        return NotificationHelper.getInstance().buildContentText(ApplicationProvider.getApplicationContext(),
                new ConversationInfoEx(new ConversationInfo(conversation), conversation.getDialogType()).getMsgBean()).toString();
    }

    /** The tappable view that shows the text, in any window of the screen. */
    private static View tappable(View root, String text) {
        // Depth-first search in child order. On a TextView whose text equals the given one
        // character for character, it climbs the parents until one has a click listener. If no
        // ancestor up to the root has one, that branch gives null and the search goes on with the
        // next child. The result is null when nothing matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tappable(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theAutomaticDeletionChosenIsKeptByTheServer() throws Exception {
        SingleChatActivity chat = openChat();
        // The schedule icon opens the list of deletion choices. "After 7 days" is then awaited and
        // tapped by its text.
        chat.mBinding.ivChatSchedule.performClick();
        View root = chat.getWindow().getDecorView();
        LocalServerSession.waitFor("the choices", () -> tappable(root, "After 7 days") != null);
        tappable(root, "After 7 days").performClick();

        // The server's schedule map must hold 7 for some chat before the saved toast is checked.
        LocalServerSession.waitFor("the saved choice", () -> accounts.session.server.store.schedules.containsValue(7));
        String saved = chat.getString(web.app.library.chat.R.string.chat_schedule_saved);
        LocalServerSession.waitFor("the saved toast", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOtherAccountsReadShowsOnTheSentMessage() throws Exception {
        // the role's "show read" switch, as the role config saves it
        com.blankj.utilcode.util.SPUtil.getInstance().put("role_show_read", "true", true);
        SingleChatActivity chat = openChat();
        TwoAccounts.type(chat, "read me");
        assertNotNull(accounts.bobGetsFromAlice(10000));
        LocalServerSession.waitFor("the acknowledged row", () -> chat.chatAdapter.getItemCount() == 1
                && chat.chatAdapter.getMessageAt(0).getsMsgId() != null);
        assertFalse(chat.chatAdapter.getMessageAt(0).isRead());

        // Bob opens the chat: his app marks it read
        accounts.bobCalls("/biz/dialogs/setReadTag", "{\"peerUid\":\"" + accounts.aliceUid + "\",\"value\":0}");

        LocalServerSession.waitFor("the read mark", () -> chat.chatAdapter.getMessageAt(0).isRead());
        // Idling 100 ms lets the adapter rebind the row before its status icon is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        web.app.lib.chat.viewholder.BaseMessageHolder row = (web.app.lib.chat.viewholder.BaseMessageHolder)
                chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(0);
        // The drawable is compared by the resource id it was created from, through its Robolectric
        // shadow.
        assertEquals(web.x5qxfe1x.libbau90ep.chat.R.drawable.ic_check_box_checked_read,
                shadowOf(row.statusImageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void readingTheChatClearsItsUnreadInTheServersConversationList() throws Exception {
        // The message arrives before any chat is open. Alice's stored conversation then reaches
        // one unread, and the server's list agrees.
        accounts.bob.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                .setChatMessage(IMChatMessage.newBuilder().setMsgId("u1").setFrom(accounts.bobUid).setTo(accounts.aliceUid)
                        .setToUid(accounts.aliceUid).setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.TextMessage)
                        .setNick("Bob").setContent(ByteString.copyFromUtf8(TextMsgContent.toJson(TextMsgContent.obtain("Hi Alice")))))
                .build());
        LocalServerSession.waitFor("the unread row", () -> {
            ConversationEntity row = OIM.getInstance().getConversationManager().getConversation(accounts.bobUid);
            return row != null && row.getUnReadCount() == 1;
        });
        // The server's count is read before the chat opens, so the later drop to 0 is caused by
        // the opening.
        assertEquals(1, serverUnread(accounts.bobUid));

        SingleChatActivity chat = openChat();
        LocalServerSession.waitFor("the shown row", () -> chat.chatAdapter.getItemCount() == 1);
        // the list a later login syncs counts it read
        LocalServerSession.waitFor("the read on the server", () -> serverUnread(accounts.bobUid) == 0);
    }

    /** The unread count of Alice's conversation as the login sync's conversation list gives it. */
    private static int serverUnread(String peerUid) {
        // Asks the server's conversation list for page 0, with one page of up to 100 entries, and
        // returns the peer's unread count. It returns −1 when the peer is missing, so a missing
        // row can pass neither the == 1 nor the == 0 check. Checked failures are rethrown
        // unchecked, so waitFor conditions can call it without a catch.
        try {
            ConversationListApi.Response list = HttpClient.request(new ConversationListApi().setPageStart(0)
                    .setPageNumber(1).setPageSize(100), new TypeToken<ConversationListApi.Response>() {
            });
            return list.getItems().stream().filter(c -> peerUid.equals(c.getPeerUid())).findFirst()
                    .map(ConversationEntity::getUnReadCount).orElse(-1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Alice's next message as Bob gets it, of the given kind. */
    private IMChatMessage bobGets(IMChatMessage.MessageType type) throws Exception {
        // Waits up to 20000 for Alice's next message on Bob's link, checks that it arrived and has
        // the given type, and returns the inner chat message.
        IMMessage received = accounts.bobGetsFromAlice(20000);
        assertNotNull(received);
        assertEquals(type, received.getChatMessage().getMType());
        return received.getChatMessage();
    }

    @Test
    public void aPickedImageGoesOnUploaded() throws Exception {
        // Uploads are pointed at the local server before the chat opens, so the picked media is
        // stored in its uploads map.
        accounts.uploadsGoToTheServer();
        SingleChatActivity chat = openChat();
        File image = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        media.setRealPath(image.getPath());
        media.setMimeType("image/png");
        media.setWidth(4);
        media.setHeight(3);
        // The LocalMedia fields are filled the way the album picker fills them. The width of 4 is
        // checked on the sent message.
        media.setSize(image.length());
        // the album picker's result
        new BaseChatActivity.MediaResultListener(chat).onResult(new ArrayList<>(Collections.singletonList(media)));

        ImageMessage sent = ImageMessage.parseFrom(bobGets(IMChatMessage.MessageType.ImageMessage).getContent());
        // The image's key in the message must be a key of the server's uploads, so the picture
        // went up before the message was sent.
        assertTrue(accounts.session.server.store.uploads.containsKey(sent.getIImg()));
        assertEquals(4, sent.getWidth());
        LocalServerSession.waitFor("the image row", () -> chat.chatAdapter.getItemCount() == 1
                && chat.chatAdapter.getMessageAt(0).getMessageType() == 1);
    }

    @Test
    public void aPickedVideoGoesOnUploaded() throws Exception {
        accounts.uploadsGoToTheServer();
        SingleChatActivity chat = openChat();
        File video = new File(chat.getCacheDir(), "clip.mp4");
        // A few bytes are enough for the file to exist with a length. The frame for the cover
        // comes from the shadow below.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        media.setRealPath(video.getPath());
        media.setMimeType("video/mp4");
        // its first frame, as the platform's retriever would decode it
        Bitmap frame = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // The retriever shadow returns this 4×3 bitmap for the video's path at time 1.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        media.setSize(video.length());
        new BaseChatActivity.MediaResultListener(chat).onResult(new ArrayList<>(Collections.singletonList(media)));

        VideoMessage sent = VideoMessage.parseFrom(bobGets(IMChatMessage.MessageType.VideoMessage).getContent());
        assertTrue(accounts.session.server.store.uploads.containsKey(sent.getName()));
        // Both the video itself (its name) and its cover image must be among the server's uploads.
        assertTrue(accounts.session.server.store.uploads.containsKey(sent.getCImg()));
    }

    @Test
    public void aChosenFileGoesOnUploaded() throws Exception {
        accounts.uploadsGoToTheServer();
        SingleChatActivity chat = openChat();
        File file = new File(chat.getCacheDir(), "report.pdf");
        Files.write(file.toPath(), "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8));
        // bottom-bar menu 1003 opens the file selector; its result comes back
        chat.onMenuClick(1003);
        // The chat started FileSelectorActivity for a result. Its intent is taken back so the
        // result can be matched to it.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(FileSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // RESULT_OK with a pathList holding the file's path, the extra FileSelectorActivity hands
        // back.
        shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pathList", new ArrayList<>(Collections.singletonList(file.getPath()))));

        FileMessage sent = FileMessage.parseFrom(bobGets(IMChatMessage.MessageType.FileMessage).getContent());
        // The sent name only has to end with report.pdf, so a prefix on it is allowed.
        assertTrue(sent.getName(), sent.getName().endsWith("report.pdf"));
        assertTrue(accounts.session.server.store.uploads.containsKey(sent.getPath()));
    }

    /** Holds the chat's record button for the time, lets go, and lets the main clock follow real time a while. */
    private static void holdRecordButton(View record, long millis) throws InterruptedException {
        // A down event at time 0 and point (0, 0). The up event after the sleep ends the press.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A real sleep, because the fake microphone paces its reads by real time.
        Thread.sleep(millis);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        // the recorder reports 200 ms after the release
        for (int i = 0; i < 20; i++) {
            // Twenty turns of 20 ms move both the looper's clock and the wall clock on by 400 ms,
            // past the 200 ms report.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void aHeldRecordButtonSendsTheVoiceAndAShortPressIsDropped() throws Exception {
        accounts.uploadsGoToTheServer();
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // the microphone hears a 440 Hz tone, in real time
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // A running sample index across reads, so the tone does not restart at each call.
            private long position;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // At most 4410 samples per read: 0.1 s at 44100 samples a second.
                int count = Math.min(sizeInShorts, 4410);
                for (int i = 0; i < count; i++, position++) {
                    // Sample n is 8000·sin(2π·440·n/44100), an amplitude of 8000 within the short
                    // range of ±32767.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * position / 44100.0));
                }
                // Sleeps count/44100 seconds, so a full read of 4410 takes 100 ms and the audio
                // arrives at real-time pace.
                android.os.SystemClock.sleep(count * 1000L / 44100);
                return count;
            }
        });
        SingleChatActivity chat = openChat();
        // the bar's microphone opens the record panel
        chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.bottom_send_audio).performClick();
        // 300 ms of looper time lets the record panel come up before its button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        View record = chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.record_button);

        // A hold of 1800 ms makes a recording long enough to be sent.
        holdRecordButton(record, 1800);
        VoiceMessage sent = VoiceMessage.parseFrom(bobGets(IMChatMessage.MessageType.VoiceMessage).getContent());
        byte[] uploaded = Files.readAllBytes(java.nio.file.Path.of(accounts.session.server.store.uploads.get(sent.getPath()).file));
        // The upload is read back from the server's store. MP3 frame headers begin with a 0xFF
        // sync byte.
        assertEquals("an MP3 frame", 0xFF, uploaded[0] & 0xFF);

        // one encoder at a time, as with the native one: the next recording waits for this one's
        LocalServerSession.waitFor("the encoder done", () -> !RecordMp3Manager.getInstance().recorder.encodeThread.isAlive());
        // A hold of only 300 ms gives the too-short toast, deletes the recorded file and leaves
        // the row count at 1.
        holdRecordButton(record, 300);
        assertEquals(chat.getString(web.x5qxfe1x.libbau90ep.chat.R.string.audio_toast_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(RecordMp3Manager.getInstance().filePath).exists());
        assertEquals(1, chat.chatAdapter.getItemCount());

        // a tap on the voice row plays it
        MessageModel voice = chat.chatAdapter.getMessageAt(0);
        // The media player shadow is told the voice file lasts 1800 ms and needs no preparation
        // delay, so playback can start on it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                voice.getMessageTypeBaseModel().getLocalPath()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1800, 0));
        chat.chatAdapter.actionCallback.onAction(0, 4, 0, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The player's current key is the row's client sequence, meaning this message is the one
        // being played.
        assertEquals(voice.getClientSeq(), com.fenrovio.base.audio.VoicePlayer.getInstance().currentKey);
    }

    @Test
    public void aTappedStickerReachesTheOtherAccountAndItsPackIsDeletedFromThePanel() throws Exception {
        // The pack is added to Alice's sticker sets on the server, so the server's list of her
        // packs includes cats.
        accounts.session.server.store.account(accounts.aliceUid).stickerSets.add("cats");
        SingleChatActivity chat = openChat();
        // the bottom bar's emoji button opens the panel; the server's list of Alice's packs adds the cats tab
        chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.bottom_emoji_iv).performClick();
        androidx.recyclerview.widget.RecyclerView tabs = chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.rv_emoji_nav);
        // Three tabs once the cats tab is added from the server's list.
        LocalServerSession.waitFor("the cats tab", () -> tabs.getAdapter().getItemCount() == 3);
        // the user scrolls the tab bar to it
        tabs.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Scrolling and idling first makes RecyclerView create the holder for position 2 before it
        // is tapped.
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // Finds the pack's BigEmojiFragment among the chat's fragments, or null if none was added.
        web.app.lib.chat.fragment.BigEmojiFragment cats = (web.app.lib.chat.fragment.BigEmojiFragment)
                chat.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof web.app.lib.chat.fragment.BigEmojiFragment).findFirst().orElse(null);
        assertNotNull(cats);
        cats.binding.rv.findViewHolderForAdapterPosition(0).itemView.performClick();

        StickersMessage sent = StickersMessage.parseFrom(bobGets(IMChatMessage.MessageType.StickersMessage).getContent());
        assertEquals("cats/a.png", sent.getId());
        // The sticker's id is pack/file, and its image URL ends in the server's stickers path for
        // the same file.
        assertTrue(sent.getImg(), sent.getImg().endsWith("/stickers/cats/a.png"));
        cats.binding.btDelete.performClick();
        // The delete button removes the pack from Alice's sets on the server.
        LocalServerSession.waitFor("the pack removed", () -> !accounts.session.server.store.account(accounts.aliceUid).stickerSets.contains("cats"));
    }

    /** The row's content long-pressed: the message menu opens over it. */
    private static void longPress(BaseChatActivity chat, int position) {
        // The row must already be laid out, because its holder is taken from the list. The message
        // type, item view, position and holder are passed to the adapter's content long-click
        // callback.
        web.app.lib.chat.viewholder.BaseMessageHolder row = (web.app.lib.chat.viewholder.BaseMessageHolder)
                chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(position);
        chat.chatAdapter.longClickCallback.onContentLongClick(chat.chatAdapter.getMessageAt(position).getMessageType(),
                row.itemView, position, row);
    }

    @Test
    public void aMessagePinnedFromItsMenuShowsInThePinnedBar() throws Exception {
        // The static pinning switch is turned on before the chat opens.
        com.fenrovio.base.utils.SpManager.userDialogPinningSwitch = true;
        SingleChatActivity chat = openChat();
        TwoAccounts.type(chat, "pin me");
        IMMessage sent = accounts.bobGetsFromAlice(10000);
        assertNotNull(sent);
        LocalServerSession.waitFor("the acknowledged row", () -> chat.chatAdapter.getItemCount() == 1
                && sent.getChatMessage().getSMsgId().equals(chat.chatAdapter.getMessageAt(0).getsMsgId()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        longPress(chat, 0);
        View root = chat.getWindow().getDecorView();
        // the pin item (309) comes with the server's answer on the message's pin state; it is tapped
        web.client.library.chat.adapter.MessageMenuPopupAdapter menu = web.app.lib.chat.utils.MessageMenu.getInstance().getPopUp().menuAdapter;
        LocalServerSession.waitFor("the pin item", () -> menu.getData().stream().anyMatch(item -> item.getMenuId() == 309));
        int pin = menu.getData().size() - 1;
        // The pin item is awaited, then taken from the last position, where the assertion requires
        // it to be.
        assertEquals(309, menu.getItem(pin).getMenuId());
        // The menu's click listener is called directly with the adapter, the decor view and the
        // item's position.
        menu.getOnItemClickListener().onItemClick(menu, root, pin);
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.pop_message_top_content_sure_tv).performClick();

        LocalServerSession.waitFor("the pinned bar", () -> chat.mBinding.llChatMsgTop.getVisibility() == View.VISIBLE);
        assertEquals(sent.getChatMessage().getSMsgId(), chat.topMsgAdapter.getData().get(0).getMessageModel().getsMsgId());
        // The pinned bar lists the message by its server id, and the server marks it pinned for
        // Alice.
        assertTrue(accounts.session.server.store.messages.get(sent.getChatMessage().getSMsgId()).pinnedFor.contains(accounts.aliceUid));
    }

    @Test
    public void aChatOpenedAtAMessageScrollsToIt() throws Exception {
        long start = System.currentTimeMillis() - 100000;
        MsgBean target = null;
        // Thirty received rows j1 to j30, one second apart. j16 is kept as the jump target.
        for (int i = 1; i <= 30; i++) {
            MsgBean message = MsgBean.obtainTextMsg(accounts.bobUid, 0, TextMsgContent.obtain("m" + i));
            message.setsMsgId("j" + i);
            message.setMeSend(false);
            message.setFromRealUid(accounts.bobUid);
            message.setLocalSendTime(start + i * 1000L);
            OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(message, accounts.bobUid);
            if (i == 16) target = message;
        }
        // as a search result's screen opens it
        android.app.Activity history = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SingleChatActivity.startChatWithJump(history, accounts.bobUid, "Bob", "",
                com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils.toMessageModel(target));
        Intent intent = shadowOf(history).getNextStartedActivity();
        controller = Robolectric.buildActivity(SingleChatActivity.class, intent).setup();
        SingleChatActivity chat = controller.get();

        androidx.recyclerview.widget.LinearLayoutManager layout =
                (androidx.recyclerview.widget.LinearLayoutManager) chat.mBinding.rvMsgData.getLayoutManager();
        // Each check idles 50 ms and needs a laid-out first row (position −1 means none) whose
        // server id is j16.
        LocalServerSession.waitFor("the jump", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            int first = layout.findFirstVisibleItemPosition();
            return first >= 0 && "j16".equals(chat.chatAdapter.getMessageAt(first).getsMsgId());
        });
    }

    @Test
    public void aLinkAddedFromTheLinksBarIsSharedWithTheOtherAccount() throws Exception {
        SingleChatActivity chat = openChat();
        chat.mBinding.btLinkAdd.performClick();
        // Idling brings up the add-link dialog, whose name and address fields are filled next.
        shadowOf(Looper.getMainLooper()).idle();
        View root = chat.getWindow().getDecorView();
        ((TextView) root.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.et_name)).setText("Docs");
        ((TextView) root.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.et_url)).setText("https://example.org/docs");
        root.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.bt_save).performClick();

        // The chat's links list gets the new entry, named "Docs", and the links area becomes
        // visible.
        LocalServerSession.waitFor("the link in the bar", () -> chat.links.size() == 1);
        assertEquals("Docs", chat.links.get(0).getLink().getTagName());
        assertEquals(View.VISIBLE, chat.mBinding.areaLink.getVisibility());
        // Bob asks the server for the dialog's tag list. The reply body must contain the saved
        // address, so the link is shared with him.
        String bobsList = accounts.bobCalls("/biz/tag/list", "{\"dialog\":\"" + accounts.aliceUid + "\",\"tagType\":1,\"userUid\":\""
                + accounts.bobUid + "\"}");
        assertTrue(bobsList, bobsList.contains("https://example.org/docs"));
    }

    @Test
    public void aQuotingReplyCarriesTheQuotedMessage() throws Exception {
        SingleChatActivity chat = openChat();
        accounts.bob.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                .setChatMessage(IMChatMessage.newBuilder().setMsgId("q1").setFrom(accounts.bobUid).setTo(accounts.aliceUid)
                        .setToUid(accounts.aliceUid).setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.TextMessage)
                        .setNick("Bob").setContent(ByteString.copyFromUtf8(TextMsgContent.toJson(TextMsgContent.obtain("lunch?")))))
                .build());
        LocalServerSession.waitFor("the received row", () -> chat.chatAdapter.getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        longPress(chat, 0);
        View root = chat.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The menu's "Quote" entry is found by its text and tapped, which sets up the next typed
        // text as a reply.
        tappable(root, "Quote").performClick();
        TwoAccounts.type(chat, "yes");

        IMChatMessage reply = bobGets(IMChatMessage.MessageType.TextMessage);
        assertEquals("yes", TextMsgContent.from(reply.getContent().toStringUtf8()).getContent());
        // The reply's quoteId is the client id q1 of Bob's message.
        assertEquals("q1", reply.getQuoteId());
        // Alice's row shows as a quote of Bob's message
        web.app.lib.chat.viewholder.MessageQuoteHolder row = quoteRow(chat);
        assertEquals("q1", chat.chatAdapter.getMessageAt(1).getQuoteID());
        assertEquals("lunch?", row.quoteText.getText().toString());
    }

    /** The second row, a quote, as the chat lays it out. */
    private static web.app.lib.chat.viewholder.MessageQuoteHolder quoteRow(SingleChatActivity chat) throws InterruptedException {
        // Waits for the second row, then idles so the holder at position 1 exists before it is
        // cast.
        LocalServerSession.waitFor("the quote row", () -> chat.chatAdapter.getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return (web.app.lib.chat.viewholder.MessageQuoteHolder) chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(1);
    }

    @Test
    public void aQuoteOfOnesOwnMessageShowsOnesName() throws Exception {
        SingleChatActivity chat = openChat();
        TwoAccounts.type(chat, "lunch?");
        IMChatMessage sent = bobGets(IMChatMessage.MessageType.TextMessage);
        LocalServerSession.waitFor("the acknowledged row", () -> chat.chatAdapter.getItemCount() == 1
                && sent.getSMsgId().equals(chat.chatAdapter.getMessageAt(0).getsMsgId()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        longPress(chat, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        tappable(chat.getWindow().getDecorView(), "Quote").performClick();
        TwoAccounts.type(chat, "yes");

        // The quoteId is the client id of Alice's own first message.
        assertEquals(sent.getMsgId(), bobGets(IMChatMessage.MessageType.TextMessage).getQuoteId());
        // The quoted name is shown as the sender's name followed by a colon and a space.
        assertEquals("Alice: ", quoteRow(chat).quoteNameText.getText().toString());
    }

    @Test
    public void copyFromTheMessageMenuFillsTheClipboardWithOneToast() throws Exception {
        SingleChatActivity chat = openChat();
        bobSays(chat, "c1", "call me", 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The toast count before copying, so exactly one more toast is expected.
        int toasts = ShadowToast.shownToastCount();

        longPress(chat, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        tappable(chat.getWindow().getDecorView(), "Copy").performClick();

        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) chat.getSystemService(
                android.content.Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds the message text.
        assertEquals("call me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /** Bob sends Alice a text with the given client id; waits for its row in the open chat. */
    private void bobSays(SingleChatActivity chat, String msgId, String text, int rows) throws Exception {
        // rows is the row count expected once this message is shown. For example, the second call
        // in a test passes 2. The 100 ms idle that follows lets the holders bind.
        accounts.bob.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                .setChatMessage(IMChatMessage.newBuilder().setMsgId(msgId).setFrom(accounts.bobUid).setTo(accounts.aliceUid)
                        .setToUid(accounts.aliceUid).setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.TextMessage)
                        .setNick("Bob").setContent(ByteString.copyFromUtf8(TextMsgContent.toJson(TextMsgContent.obtain(text)))))
                .build());
        LocalServerSession.waitFor("the received row", () -> chat.chatAdapter.getItemCount() == rows);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** A contact of Alice's, as the contact sync stores it. */
    private static void contact(String uid, String nickname) {
        // Only the uid and nickname are set before the contact is inserted.
        com.fenrovio.jimsdk.db.entity.ContactEntity contact = new com.fenrovio.jimsdk.db.entity.ContactEntity();
        contact.setFriendUserUID(uid);
        contact.setNickname(nickname);
        com.fenrovio.jimsdk.db.DbManager.getInstance().getContactManager().insertContact(contact);
    }

    private void bobIsAContact() {
        contact(accounts.bobUid, "Bob");
    }

    /** The contact picker the chat started, run until the named chat is ticked and the choice confirmed. */
    private ActivityController<ContactsSelectActivity> forwardTo(SingleChatActivity chat, String name) throws Exception {
        // Builds the picker from the intent the chat started for a result. Each poll idles 20 ms
        // until a clickable view showing the name appears. After the tap and the header confirm,
        // an idle brings up the confirmation popup. The caller confirms, then destroys the
        // returned controller.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        ActivityController<ContactsSelectActivity> select = Robolectric.buildActivity(ContactsSelectActivity.class, picker).setup();
        View root = select.get().getWindow().getDecorView();
        LocalServerSession.waitFor(name + " among the recent chats", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return tappable(root, name) != null;
        });
        tappable(root, name).performClick();
        root.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.header_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return select;
    }

    @Test
    public void aMessageForwardedFromItsMenuReachesTheChosenChat() throws Exception {
        // Bob is stored as a contact so the picker offers him.
        bobIsAContact();
        SingleChatActivity chat = openChat();
        bobSays(chat, "f1", "pass it on", 1);

        longPress(chat, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        tappable(chat.getWindow().getDecorView(), "Forward").performClick();
        ActivityController<ContactsSelectActivity> select = forwardTo(chat, "Bob");
        select.get().getWindow().getDecorView().findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.pop_message_forward_content_sure_tv).performClick();

        IMChatMessage forwarded = bobGets(IMChatMessage.MessageType.TextMessage);
        assertEquals("pass it on", TextMsgContent.from(forwarded.getContent().toStringUtf8()).getContent());
        // Nothing more arrives within 1500, so the forward went out only once.
        assertNull("sent once", accounts.bobGetsFromAlice(1500));
        LocalServerSession.waitFor("the picker closed", () -> select.get().isFinishing());
        // The picker is not kept in the controller field, so the test destroys it itself.
        select.pause().stop().destroy();
    }

    @Test
    public void aMenuActsOnTheLongPressedMessageAfterOlderHistoryIsPrepended() throws Exception {
        for (int i = 1; i <= 20; i++) {
            MsgBean message = MsgBean.obtainTextMsg(accounts.bobUid, 0, TextMsgContent.obtain("m" + i));
            message.setsMsgId("h" + i);
            message.setFromRealUid(accounts.bobUid);
            message.setLocalSendTime(System.currentTimeMillis() - 100000 + i * 1000L);
            OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(message, accounts.bobUid);
        }
        SingleChatActivity chat = openChat();
        LocalServerSession.waitFor("the newest page", () -> chat.chatAdapter.getItemCount() == 16);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The client sequence of row 15 (h20, the newest) is remembered before the press.
        String pressed = chat.chatAdapter.getMessageAt(15).getClientSeq();
        longPress(chat, 15);

        // the older page comes in while the menu is open
        chat.mBinding.srlMsg.autoRefresh();
        LocalServerSession.waitFor("the older page", () -> chat.chatAdapter.getItemCount() >= 20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        tappable(chat.getWindow().getDecorView(), "Select").performClick();
        assertEquals(pressed, ((MessageModel) chat.chatAdapter.getSelectedMessages().get(0)).getClientSeq());
    }

    /** A long press on the first row, "Select", then a tap on the second: both rows selected. */
    private void selectFirstTwo(SingleChatActivity chat) {
        // The long press and "Select" start multi-select. The tap on the second row then adds it,
        // giving two selected rows.
        longPress(chat, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        tappable(chat.getWindow().getDecorView(), "Select").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(1).itemView.performClick();
    }

    @Test
    public void selectedMessagesForwardedMergedReachTheChosenChatAsOne() throws Exception {
        bobIsAContact();
        SingleChatActivity chat = openChat();
        bobSays(chat, "m1", "first", 1);
        bobSays(chat, "m2", "second", 2);

        selectFirstTwo(chat);
        assertEquals(2, chat.chatAdapter.getSelectedMessages().size());
        chat.mBinding.mergeForwardTv.performClick();
        ActivityController<ContactsSelectActivity> select = forwardTo(chat, "Bob");
        select.get().getWindow().getDecorView().findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.pop_message_forward_content_sure_tv).performClick();

        com.owen.im.proto.message.ForwardMessage merged = com.owen.im.proto.message.ForwardMessage.parseFrom(
                bobGets(IMChatMessage.MessageType.ForwardMessage).getContent());
        // The merged message's text dump must hold both texts.
        assertTrue(merged.toString(), merged.toString().contains("first") && merged.toString().contains("second"));
        LocalServerSession.waitFor("the picker closed", () -> select.get().isFinishing());
        select.pause().stop().destroy();
    }

    @Test
    public void confirmingTheUnsupportedTipForwardsTheRest() throws Exception {
        bobIsAContact();
        SingleChatActivity chat = openChat();
        bobSays(chat, "u1", "forwardable", 1);
        bobSays(chat, "u2", "not forwardable", 2);

        selectFirstTwo(chat);
        // The second model is marked not forwardable directly, before the forward.
        chat.chatAdapter.getMessageAt(1).setEnableForward(false);
        chat.mBinding.singleForwardTv.performClick();
        // Only a tip appears at first. No picker is started until it is confirmed.
        assertNull("nothing picked before the tip is confirmed", shadowOf(chat).peekNextStartedActivityForResult());
        // The tip's confirm button has the same id as the recall popup's.
        chat.getWindow().getDecorView().findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.pop_message_withdraw_content_sure_tv).performClick();
        ActivityController<ContactsSelectActivity> select = forwardTo(chat, "Bob");
        select.get().getWindow().getDecorView().findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.pop_message_forward_content_sure_tv).performClick();

        assertEquals("forwardable", TextMsgContent.from(bobGets(IMChatMessage.MessageType.TextMessage).getContent().toStringUtf8()).getContent());
        assertNull("the unsupported one is left out", accounts.bobGetsFromAlice(1500));
        LocalServerSession.waitFor("the picker closed", () -> select.get().isFinishing());
        select.pause().stop().destroy();
    }

    @Test
    public void aCardTheOtherAccountRecommendsShowsAsACard() throws Exception {
        SingleChatActivity chat = openChat();
        // Bob's app recommends his own card to Alice
        accounts.bobCalls("/biz/friend/recommentFriend", "{\"friendUserId\":\"" + accounts.bobUid
                + "\",\"receiveUsers\":[{\"friendIdOrGroupId\":\"" + accounts.aliceUid + "\",\"chatType\":\"SINGLE_CHAT\"}]}");

        LocalServerSession.waitFor("the card row", () -> chat.chatAdapter.getItemCount() == 1);
        MessageModel card = chat.chatAdapter.getMessageAt(0);
        assertEquals(6, card.getMessageType());
        // The row's content is a card whose nickname is Bob.
        assertEquals("Bob", ((com.fenrovio.jimsdk.jetim.model.content.chat.MsgCardContent) card.getMessageTypeBaseModel()).getNickName());
    }

    @Test
    public void aMergedForwardReachesAChatThatIsNotOpen() throws Exception {
        // Carol, a third account and a recent chat of Alice's
        Store.Account carol = LocalServerSession.account(accounts.session.server, "carol", "Carol");
        try (com.owen.im.ImPeer carolsLink = com.owen.im.ImPeer.signedIn(accounts.session.server.tcpPort(), carol.uid,
                LocalServerSession.token(accounts.session.server, carol.uid))) {
            // Carol becomes a contact and sends a message, so a stored chat with her exists before
            // Alice opens the picker. The waitFor checks that stored chat.
            contact(carol.uid, "Carol");
            carolsLink.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                    .setChatMessage(IMChatMessage.newBuilder().setMsgId("c1").setFrom(carol.uid).setTo(accounts.aliceUid)
                            .setToUid(accounts.aliceUid).setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.TextMessage)
                            .setNick("Carol").setContent(ByteString.copyFromUtf8(TextMsgContent.toJson(TextMsgContent.obtain("hi")))))
                    .build());
            LocalServerSession.waitFor("Carol's chat", () -> OIM.getInstance().imCore.getDbManager().getSqlMessage()
                    .getLocalLatestMsg(carol.uid, false, null) != null);

            bobIsAContact();
            SingleChatActivity chat = openChat();
            bobSays(chat, "m1", "first", 1);
            bobSays(chat, "m2", "second", 2);
            longPress(chat, 0);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            tappable(chat.getWindow().getDecorView(), "Select").performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(1).itemView.performClick();
            chat.mBinding.mergeForwardTv.performClick();
            ActivityController<ContactsSelectActivity> select = forwardTo(chat, "Carol");
            select.get().getWindow().getDecorView().findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.pop_message_forward_content_sure_tv).performClick();

            // Each turn runs the main looper, so Alice's app keeps working, then waits up to 100
            // for a chat message on Carol's link. Only one from Alice is kept, for up to 10 s in
            // all.
            IMMessage merged = null;
            long deadline = System.currentTimeMillis() + 10000;
            while (merged == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                IMMessage received = carolsLink.receive(IMMessage.DataType.IMChatMessage, 100);
                if (received != null && accounts.aliceUid.equals(received.getChatMessage().getFrom())) {
                    merged = received;
                }
            }
            assertNotNull(merged);
            assertEquals(IMChatMessage.MessageType.ForwardMessage, merged.getChatMessage().getMType());
            select.pause().stop().destroy();
        }
    }

    @Test
    public void aMessageDeletedFromItsMenuLeavesTheChat() throws Exception {
        SingleChatActivity chat = openChat();
        bobSays(chat, "d1", "delete me", 1);

        longPress(chat, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View root = chat.getWindow().getDecorView();
        // the menu's delete item (291); the multi-select bar has a "Delete" too
        web.client.library.chat.adapter.MessageMenuPopupAdapter menu = web.app.lib.chat.utils.MessageMenu.getInstance().getPopUp().menuAdapter;
        for (int i = 0; i < menu.getData().size(); i++) {
            // Every item whose id is 291 is clicked, through the menu's own listener.
            if (menu.getItem(i).getMenuId() == 291) menu.getOnItemClickListener().onItemClick(menu, root, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.pop_message_delete_content_sure_tv).performClick();

        LocalServerSession.waitFor("the row gone", () -> chat.chatAdapter.getItemCount() == 0);
        // The local copy is looked up by chat and client id d1.
        LocalServerSession.waitFor("the stored copy gone", () -> OIM.getInstance().getMessageManager().findLocalMessage(accounts.bobUid, "d1") == null);
    }

    @Test
    public void aLocationFromTheOtherAccountShowsAsUnsupported() throws Exception {
        SingleChatActivity chat = openChat();
        // The location goes out as GEOMessage protobuf bytes with text latitude and longitude.
        accounts.bob.send(IMMessage.newBuilder().setDataType(IMMessage.DataType.IMChatMessage)
                .setChatMessage(IMChatMessage.newBuilder().setMsgId("g1").setFrom(accounts.bobUid).setTo(accounts.aliceUid)
                        .setToUid(accounts.aliceUid).setCType(ChatType.SingleChat).setMType(IMChatMessage.MessageType.GEOMessage)
                        .setNick("Bob").setContent(com.owen.im.proto.message.GEOMessage.newBuilder().setLat("1.5").setLng("2.5")
                                .build().toByteString()))
                .build());

        LocalServerSession.waitFor("the row", () -> chat.chatAdapter.getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The row is bound by the not-supported holder.
        assertTrue(chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(0)
                instanceof web.app.lib.chat.viewholder.MessageNotSupportHolder);
    }

    @Test
    public void aQuickEmojiGoesOutInTheText() throws Exception {
        SingleChatActivity chat = openChat();
        androidx.recyclerview.widget.RecyclerView quick = chat.findViewById(web.app.library.chat.R.id.chat_quick_emoji_rv);
        assertEquals(View.VISIBLE, quick.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        chat.mBinding.chatBottomBar.getInput().setText("ok ");
        // The cursor goes at 3, the end of "ok ", so the emoji lands after it.
        chat.mBinding.chatBottomBar.getInput().setSelection(3);
        quick.findViewHolderForAdapterPosition(0).itemView.performClick();
        String typed = chat.mBinding.chatBottomBar.getInput().getText().toString();
        chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.bottom_send_iv).performClick();

        IMChatMessage sent = bobGets(IMChatMessage.MessageType.TextMessage);
        String text = TextMsgContent.from(sent.getContent().toStringUtf8()).getContent();
        assertTrue(typed.length() > 3);
        // The input grew past 3 characters, and the sent text equals the input exactly.
        assertEquals(typed, text);
    }

    @Test
    public void anEmojiTappedInThePanelGoesOutInTheTextAndBecomesRecent() throws Exception {
        SingleChatActivity chat = openChat();
        chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.bottom_emoji_iv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        web.app.lib.chat.fragment.EmojiFragment emojis = (web.app.lib.chat.fragment.EmojiFragment)
                chat.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof web.app.lib.chat.fragment.EmojiFragment).findFirst().orElse(null);
        assertNotNull(emojis);
        int last = emojis.emojis.size() - 1;
        // The last emoji's index into the emoji texts table, remembered before the tap.
        int tapped = emojis.emojis.get(last).index;
        emojis.binding.rvContent.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        emojis.binding.rvContent.findViewHolderForAdapterPosition(last).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap, the same emoji sits at position 1 of the list.
        assertEquals(tapped, emojis.emojis.get(1).index);
        chat.findViewById(web.x5qxfe1x.libbau90ep.chat.R.id.bottom_send_iv).performClick();

        IMChatMessage sent = bobGets(IMChatMessage.MessageType.TextMessage);
        // The sent text is exactly that emoji's text.
        assertEquals(web.x5qxfe1x.libbau90ep.chat.view.emoji.EmojiInputFilter.emojiTexts[tapped],
                TextMsgContent.from(sent.getContent().toStringUtf8()).getContent());
    }

    @Test
    public void aReceivedTextTranslatedFromItsRowShowsTheTranslation() throws Exception {
        // The default locale is set to English, so the translation is into en.
        java.util.Locale.setDefault(java.util.Locale.ENGLISH);
        SingleChatActivity chat = openChat();
        bobSays(chat, "t1", "hola", 1);

        // the row's translate button
        chat.chatAdapter.actionCallback.onAction(0, -1, 8, false, null);

        LocalServerSession.waitFor("the translation", () -> chat.chatAdapter.getMessageAt(0).getTranslateStatus() == 2);
        // The translation is the original text with the language code in front, (en) hola.
        assertEquals("(en) hola", ((MsgTextContent) chat.chatAdapter.getMessageAt(0).getMessageTypeBaseModel()).getTranslateText());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        web.app.lib.chat.viewholder.MessageTextHolder row = (web.app.lib.chat.viewholder.MessageTextHolder)
                chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(0);
        // The rebound row shows the translation area with the same text.
        assertEquals(View.VISIBLE, row.translationContent.getVisibility());
        assertEquals("(en) hola", row.translateText.getText().toString());
    }
}
