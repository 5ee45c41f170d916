/*
 * Exercises Alice's screens around her chat with Bob: single-chat management, mass send with its
 * lists, and per-chat received translation. Before each test TwoAccounts signs both in, and the
 * local server's store gets a friend entry in each direction. After each test the translation
 * set-up kept in MMKV and TranslateManager is cleared. Every controller in the controllers list is
 * then destroyed and the accounts are closed. Tests act through the activities' bindings and then
 * poll the server's Store with LocalServerSession.waitFor, since the requests complete
 * asynchronously.
 */
package web.app.library.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.translate.TranslateManager;
import com.fenrovio.base.utils.LiveDataBus;
import com.owen.im.utils.MMKVUtil;
import com.fenrovio.imsdk.contact.util.GroupSendTransfer;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.db.entity.ContactEntity;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.proto.message.IMMessage;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.fenrovio.im.R;
import localserver.Store;
import web.app.lib.chat.api.GroupSendMessagesApi;

/** Alice's single-chat settings, mass send and translate settings, with Bob online as her friend. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsScreensTest {

    private TwoAccounts accounts;
    /**
     * Every controller a test starts is added here, so stop destroys all of them even when the
     * test fails midway; a test that destroys one itself removes it too, so it is not destroyed
     * twice.
     */
    private final java.util.List<ActivityController<?>> controllers = new java.util.ArrayList<>();

    @Before
    public void friends() throws Exception {
        accounts = new TwoAccounts();
        // Each pair is owner then friend, giving both the Alice-to-Bob and the Bob-to-Alice entry.
        for (String[] pair : new String[][]{{accounts.aliceUid, accounts.bobUid}, {accounts.bobUid, accounts.aliceUid}}) {
            Store.Friend friend = new Store.Friend();
            friend.ownerUid = pair[0];
            friend.friendUid = pair[1];
            friend.updateTime = System.currentTimeMillis();
            accounts.session.server.store.friends.add(friend);
        }
    }

    @After
    public void stop() throws Exception {
        // the key-value stores outlive a test: leave no translation set-up behind
        MMKVUtil.getMMKV().remove("TranslateDefaultConfig_" + accounts.aliceUid);
        // Saving null for the Alice and Bob pair clears the chat's translate entity.
        TranslateManager.getInstance().saveTranslateEntity(accounts.aliceUid, accounts.bobUid, null);
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        accounts.close();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The target class is set here, so callers pass an Intent holding only extras.
        intent.setClass(ApplicationProvider.getApplicationContext(), screen);
        // setup drives the activity through create, start and resume before it is returned.
        ActivityController<T> started = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(started);
        return started.get();
    }

    /** Lets the screen's delayed set-up (listeners attached after a load) run. */
    private static void settle() throws InterruptedException {
        // Always runs for 3 s of real time. Each round advances the main looper's clock by 100 ms
        // and sleeps 20 ms so background work can post results. That makes at most 150 rounds, so
        // the looper's clock can move up to 15 s.
        long until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void muteAndPinOfASingleChatAreSaved() throws Exception {
        SingleChatManageActivity screen = open(SingleChatManageActivity.class,
                SingleChatManageActivity.createIntent(ApplicationProvider.getApplicationContext(), accounts.bobUid, "Bob", "", false));
        // Clicking before settle would reach switches whose listeners are not attached yet, and
        // neither change would be sent.
        settle();
        screen.mBinding.singleNoPromt.performClick();
        screen.mBinding.singleTopSwitch.performClick();

        LocalServerSession.waitFor("both saved", () -> {
            // The record stays null until the server has a conversation for the pair; the wait
            // needs both dnd 1 and a positive pinnedTime, so it covers both requests.
            Store.Conversation c = accounts.session.server.store.conversation(accounts.aliceUid, accounts.bobUid, 0, false);
            return c != null && c.dnd == 1 && c.pinnedTime > 0;
        });
    }

    @Test
    public void settingsOfAChatWithSomeoneNotAFriendCloseTheirLoading() throws Exception {
        // Carol exists on the server but gets no friend entries, unlike Bob in the set-up.
        String carolUid = LocalServerSession.account(accounts.session.server, "carol", "Carol").uid;
        open(SingleChatManageActivity.class,
                SingleChatManageActivity.createIntent(ApplicationProvider.getApplicationContext(), carolUid, "Carol", "", false));

        // Each poll idles the main looper so posted work, such as dismissing the loading dialog,
        // can run before the latest dialog is checked.
        LocalServerSession.waitFor("the loading closed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !ShadowDialog.getLatestDialog().isShowing();
        });
    }

    @Test
    public void aMassSendReachesTheChosenFriendAndIsListedWithItsRecipients() throws Exception {
        // Opened first and kept open, so the mass-sent text can be seen arriving in Alice's own
        // chat list.
        ActivityController<SingleChatActivity> chat = accounts.openChatWithBob();
        controllers.add(chat);
        GroupSendActivity send = open(GroupSendActivity.class, new Intent());
        // what the contact picker hands back
        GroupSendTransfer.getInstance().setResults(Collections.singletonList(
                new GroupSendTransfer.ResultModel(accounts.bobUid, "Bob", "", "", "")));
        // Set after GroupSendTransfer holds the one Bob result, so whatever observes groupSend
        // finds him as the recipient.
        LiveDataBus.getInstance().with("groupSend").setValue(true);
        send.mBinding.textEdt.setText("happy new year");
        send.mBinding.sendTv.performClick();

        IMMessage received = accounts.bobGetsFromAlice(10000);
        assertNotNull(received);
        assertEquals("happy new year", TextMsgContent.from(received.getChatMessage().getContent().toStringUtf8()).getContent());
        LocalServerSession.waitFor("the send screen closed", send::isFinishing);
        // Alice's own chat with Bob shows it as sent by her, as it comes and when opened again
        LocalServerSession.waitFor("the row in Alice's chat", () -> chat.get().chatAdapter.getItemCount() == 1);
        // Destroying and reopening the chat checks that the row was stored, not only delivered
        // live; the controllers list is updated to match.
        chat.pause().stop().destroy();
        controllers.remove(chat);
        ActivityController<SingleChatActivity> again = accounts.openChatWithBob();
        controllers.add(again);
        LocalServerSession.waitFor("the stored row", () -> again.get().chatAdapter.getItemCount() == 1);
        assertTrue(again.get().chatAdapter.getMessageAt(0).isMeSend());
        // The cast holds because the only row is the text just mass sent.
        assertEquals("happy new year", ((MsgTextContent) again.get().chatAdapter.getMessageAt(0).getMessageTypeBaseModel()).getText());

        GroupSendListActivity list = open(GroupSendListActivity.class, new Intent());
        LocalServerSession.waitFor("the listed send", () -> list.mBinding.rv.findViewById(R.id.item_label_tv) != null);
        // The first mass send kept by the server; its labelId and id are passed as strings to the
        // member screen.
        Store.MassSend sent = accounts.session.server.store.massSends.get(0);
        // Bob as the contact sync keeps him
        ContactEntity bob = new ContactEntity();
        bob.setFriendUserUID(accounts.bobUid);
        bob.setNickname("Bob");
        // Saved locally so the member screen has a contact entry for Bob when it lists the send's
        // recipients.
        DbManager.getInstance().getContactManager().saveContact(bob);
        GroupSendMemberActivity members = open(GroupSendMemberActivity.class, new Intent().putExtra("type", 0)
                .putExtra("labelId", String.valueOf(sent.labelId)).putExtra("taskId", String.valueOf(sent.id)));
        LocalServerSession.waitFor("Bob listed", () -> members.mBinding.rv.findViewById(R.id.name_tv) != null);
    }

    @Test
    public void aMassSendWithoutTextIsNotSent() throws Exception {
        GroupSendActivity send = open(GroupSendActivity.class, new Intent());
        GroupSendTransfer.getInstance().setResults(Collections.singletonList(
                new GroupSendTransfer.ResultModel(accounts.bobUid, "Bob", "", "", "")));
        LiveDataBus.getInstance().with("groupSend").setValue(true);
        // Text made only of spaces: the send button must end disabled, Bob must get nothing within
        // the shorter 1000 limit, and the server must keep no mass send.
        send.mBinding.textEdt.setText("  ");
        send.mBinding.sendTv.performClick();

        assertFalse(send.mBinding.sendTv.isEnabled());
        assertNull(accounts.bobGetsFromAlice(1000));
        assertTrue(accounts.session.server.store.massSends.isEmpty());
    }

    @Test
    public void aPickedImageIsMassSentAsAnImage() throws Exception {
        // Lets the picked image's upload reach the local server, which the mass send below needs.
        accounts.uploadsGoToTheServer();
        // sent again from an earlier mass send to Bob, as the list opens it
        Store.Label label = new Store.Label();
        // Takes a fresh label id and advances the store's counter for any later label.
        label.labelId = accounts.session.server.store.nextLabelId++;
        label.ownerUid = accounts.aliceUid;
        label.label = "friends";
        label.userUids.add(accounts.bobUid);
        accounts.session.server.store.labels.add(label);
        ContactEntity bob = new ContactEntity();
        bob.setFriendUserUID(accounts.bobUid);
        bob.setNickname("Bob");
        DbManager.getInstance().getContactManager().saveContact(bob);
        // Shaped like a row of the mass-send list, with the label and Bob as recipient, so the
        // screen opens with its recipients already set and needs no contact picker.
        GroupSendMessagesApi.Result.RecordsBean record = new GroupSendMessagesApi.Result.RecordsBean();
        record.setLabelId(label.labelId);
        record.setUserUidList(Collections.singletonList(accounts.bobUid));
        GroupSendActivity send = open(GroupSendActivity.class,
                GroupSendActivity.createIntent(ApplicationProvider.getApplicationContext(), record));
        send.mBinding.attachRb.performClick();
        // Granted before the attach menu is opened, so the picker does not stop to ask for media
        // permissions.
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        // the picker ignores taps within 600 ms of the device's start, as double taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the attach menu's first item picks an image or a video
        send.mBinding.addAttachIv.performClick();
        LocalServerSession.waitFor("the attach menu", () -> send.getWindow().getDecorView().findViewById(R.id.recyclerView) != null);
        RecyclerView menu = send.getWindow().getDecorView().findViewById(R.id.recyclerView);
        // Measured and laid out so that the menu's first view holder exists to be clicked.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        File image = new File(send.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4 by 3 PNG is written to the cache folder and serves as the picked file.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = LocalMedia.generateLocalMedia(image.getPath(), "image/png");
        // Passing the list to the selector config's result listener delivers the pick as the
        // picker does when a file is chosen.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(Collections.singletonList(media)));
        // a tap while the picked image is still being read, then one once it is ready
        send.mBinding.sendTv.performClick();
        LocalServerSession.waitFor("the image ready", () -> send.mBinding.sendTv.isEnabled() && !send.isShowDialog());
        // the button ignores a second tap within a second, as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        send.mBinding.sendTv.performClick();

        LocalServerSession.waitFor("the mass send", () -> !accounts.session.server.store.massSends.isEmpty());
        // The one kept mass send must carry mtype 1.
        assertEquals(1, accounts.session.server.store.massSends.get(0).mtype);
    }

    @Test
    public void turningOnReceivedTranslationUploadsTheChatsConfig() throws Exception {
        // Cleared first, so the switch starts off and the click turns it on.
        TranslateManager.getInstance().saveTranslateEntity(accounts.aliceUid, accounts.bobUid, null);
        // the account's default translation config, as kept at login
        MMKVUtil.getMMKV().putString("TranslateDefaultConfig_" + accounts.aliceUid,
                "{\"receiveChannel\":\"c1\",\"receiveChannelName\":\"Local\",\"receiveTargetLang\":\"fr\",\"receiveTargetLangName\":\"French\"}");
        // The mChatId extra chooses the chat whose translation is set.
        TranslateSettingActivity screen = open(TranslateSettingActivity.class, new Intent().putExtra("mChatId", accounts.bobUid));
        screen.mBinding.llSwitch.performClick();

        // The config is read from the server's account settings. If the switch was kept as a
        // floating-point number, String.valueOf gives "1.0" and the replace turns it into "1"; a
        // plain "1" stays as it is.
        LocalServerSession.waitFor("the chat's config on", () -> {
            Map<String, Object> config = config(accounts.bobUid);
            return config != null && "fr".equals(String.valueOf(config.get("receiveTargetLang")))
                    && "1".equals(String.valueOf(config.get("receiveTranslateSwitch")).replace(".0", ""));
        });
        // The switch is checked only after the server holds the config.
        assertTrue(screen.mBinding.sbAutoTranslate.isChecked());
    }

    @Test
    public void receivedTranslationWithoutAChannelIsRefused() throws Exception {
        // With no default config saved there is no channel, so turning on translation must be
        // refused.
        MMKVUtil.getMMKV().remove("TranslateDefaultConfig_" + accounts.aliceUid);
        TranslateManager.getInstance().saveTranslateEntity(accounts.aliceUid, accounts.bobUid, null);
        TranslateSettingActivity screen = open(TranslateSettingActivity.class, new Intent().putExtra("mChatId", accounts.bobUid));
        screen.mBinding.llSwitch.performClick();

        // The toast is checked straight after the click, with no wait, so the refusal must come
        // before any request is made.
        assertEquals(screen.getString(R.string.chat_translate_setting_tips2), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.mBinding.sbAutoTranslate.isChecked());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> config(String dialogId) {
        // translateConfigs is a list of maps, one per chat, matched by dialogId. The method
        // returns null when the setting is absent or when no entry matches. The cast is unchecked,
        // hence the suppression.
        Object all = accounts.session.server.store.account(accounts.aliceUid).settings.get("translateConfigs");
        if (all == null) {
            return null;
        }
        for (Map<String, Object> config : (List<Map<String, Object>>) all) {
            if (dialogId.equals(config.get("dialogId"))) {
                return config;
            }
        }
        return null;
    }
}
