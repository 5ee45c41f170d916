/*
 * Checks that the chat list adapter picks the holder for each message type and fills it from the
 * message content. Before each test, the IM SDK singleton is rebuilt, initialised and logged in as
 * 1001, and that user's local store is opened. Each test builds MessageModel rows with message()
 * and passes them to show(), which hosts a RecyclerView with the adapter in a visible activity and
 * lays it out. row() then fetches each holder so the test can read its views.
 */
package web.client.library.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgCardContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgGroupNoticeContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgImageContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgMergeContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVideoContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.model.message.TextMsgContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import web.app.lib.chat.R;
import web.app.lib.chat.utils.MessageExtUtils;
import web.app.lib.chat.viewholder.MessageCallHolder;
import web.app.lib.chat.viewholder.MessageCardHolder;
import web.app.lib.chat.viewholder.MessageFileHolder;
import web.app.lib.chat.viewholder.MessageForwardHolder;
import web.app.lib.chat.viewholder.MessageGameStickersHolder;
import web.app.lib.chat.viewholder.MessageGroupNoticeHolder;
import web.app.lib.chat.viewholder.MessageImageHolder;
import web.app.lib.chat.viewholder.MessageNotSupportHolder;
import web.app.lib.chat.viewholder.MessageQuoteHolder;
import web.app.lib.chat.viewholder.MessageStickersHolder;
import web.app.lib.chat.viewholder.MessageSystemHolder;
import web.app.lib.chat.viewholder.MessageTextHolder;
import web.app.lib.chat.viewholder.MessageVideoHolder;
import web.app.lib.chat.viewholder.MessageVoiceHolder;

/** The chat list shows each message in the row of its type. */
@RunWith(RobolectricTestRunner.class)
public class ChatListExtAdapterTest {

    @Before
    public void openDatabase() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        // Clearing the static instance makes getInstance build a new client, so state from earlier
        // tests in the same JVM does not carry over.
        OIM.instance = null;
        OIM.getInstance().initDefault(app, null);
        OIM.getInstance().getConnectionManager().login("1001", "token-1001");
        LocalServerSession.openStore("1001");
    }

    /**
     * Every row is in chat 2002 and sent by 2002 under the nickname Dora, not by the logged-in
     * 1001. type selects the holder, content is the payload that holder reads, and seq gives each
     * row a distinct client sequence id.
     */
    private static MessageModel message(int type, MsgBaseContent content, int seq) {
        MessageModel message = new MessageModel();
        message.setChatId("2002");
        message.setSenderId("2002");
        message.setSenderNickName("Dora");
        message.setClientSeq("seq-" + seq);
        message.setMsgTime(System.currentTimeMillis());
        message.setMessageType(type);
        message.setMessageTypeBaseModel(content);
        return message;
    }

    @Test
    public void rowsShowTheirMessages() {
        MsgTextContent text = new MsgTextContent();
        text.setContent("hello");
        MessageModel recall = message(8, new MsgRecallContent(), 2);
        recall.setBackMsgType(1);
        MsgFileContent file = new MsgFileContent();
        file.setName("report.pdf");
        // 1536 bytes is 1536 / 1024 = 1.5 KB, which the file row shows with two decimals as
        // 1.50KB.
        file.setSize(1536);
        MsgCardContent card = new MsgCardContent();
        card.setNickName("Eve");
        card.setUserId("3003");
        List<MessageModel> messages = new ArrayList<>();
        messages.add(message(0, text, 1));
        messages.add(recall);
        messages.add(message(5, file, 3));
        messages.add(message(6, card, 4));

        RecyclerView list = show(messages);

        // In order, the rows are: type 0 text, type 8 recall shown by the system holder, type 5
        // file, and type 6 contact card.
        assertEquals("hello", ((MessageTextHolder) row(list, 0)).contentText.getText().toString());
        assertEquals("You recalled a message",
                ((MessageSystemHolder) row(list, 1)).contentText.getText().toString());
        MessageFileHolder fileRow = (MessageFileHolder) row(list, 2);
        assertEquals("report.pdf", fileRow.fileNameText.getText().toString());
        assertEquals("1.50KB", fileRow.fileSizeText.getText().toString());
        assertEquals("Eve", ((MessageCardHolder) row(list, 3)).cardTitleText.getText().toString());
    }

    @Test
    public void voiceCallForwardAndQuoteRowsShowTheirMessages() {
        MsgVoiceContent voice = new MsgVoiceContent();
        voice.setLength(5);
        MsgBizCallContent call = new MsgBizCallContent();
        call.setStatus(2);
        call.setCallType(2);
        MsgMergeContent merged = new MsgMergeContent();
        merged.setTitle("Chat history");
        MsgBean line = MsgBean.obtainTextMsg("2002", 0, TextMsgContent.obtain("first"));
        line.setFromNickName("Dora");
        line.setFromRealUid("2002");
        merged.setMsgBeans(Collections.singletonList(line));
        MsgTextContent reply = new MsgTextContent();
        reply.setContent("agreed");
        MessageModel quote = message(0, reply, 5);
        // The quote id matches no stored message, so the quote row is expected to show its
        // not-available text instead of the quoted content.
        quote.setQuoteID("gone-seq");
        List<MessageModel> messages = new ArrayList<>();
        messages.add(message(4, voice, 1));
        messages.add(message(20, call, 2));
        messages.add(message(18, merged, 3));
        messages.add(quote);
        // Type 3 with an empty base content is expected to get the not-supported holder rather
        // than a content-specific one.
        messages.add(message(3, new MsgBaseContent(), 6));

        RecyclerView list = show(messages);

        assertEquals("5\"", ((MessageVoiceHolder) row(list, 0)).lengthText.getText().toString());
        MessageCallHolder callRow = (MessageCallHolder) row(list, 1);
        assertEquals("Call cancelled by the other side", callRow.contentText.getText().toString());
        // the call's icon stands beside its text, on one line
        int[] icon = new int[2];
        int[] text = new int[2];
        callRow.iconView.getLocationInWindow(icon);
        callRow.contentText.getLocationInWindow(text);
        // Compares window coordinates. The icon's right edge must not pass the text's left edge,
        // and the two vertical centres must agree within one pixel. For example, an icon at y 100
        // with height 40 is centred at 120, so the text's centre must lie between 119 and 121.
        assertTrue(icon[0] + callRow.iconView.getWidth() <= text[0]);
        assertEquals(icon[1] + callRow.iconView.getHeight() / 2.0, text[1] + callRow.contentText.getHeight() / 2.0, 1.0);
        MessageForwardHolder forward = (MessageForwardHolder) row(list, 2);
        assertEquals("Chat history", forward.titleText.getText().toString());
        // The forwarded row's first line is built from the inner MsgBean as sender nickname, a
        // colon and the text.
        assertEquals("Dora: first", forward.content1Text.getText().toString());
        MessageQuoteHolder quoteRow = (MessageQuoteHolder) row(list, 3);
        assertEquals("agreed", quoteRow.contentText.getText().toString());
        assertEquals("The quoted message is not available", quoteRow.quoteText.getText().toString());
        assertTrue(row(list, 4) instanceof MessageNotSupportHolder);
    }

    @Test
    public void videoAndGameRowsShowTheirMessages() {
        MsgVideoContent video = new MsgVideoContent();
        video.setWidth(320);
        video.setHeight(240);
        // The length is in milliseconds, so 5000 gives 5 seconds, which the video row formats as
        // 00:05.
        video.setLength(5000);
        MsgGameStickersContent dice = new MsgGameStickersContent();
        dice.setType(2);
        dice.setResult("4");
        dice.setExt("1");
        List<MessageModel> messages = new ArrayList<>();
        messages.add(message(2, video, 1));
        messages.add(message(21, dice, 2));

        RecyclerView list = show(messages);

        assertEquals("00:05", ((MessageVideoHolder) row(list, 0)).durationText.getText().toString());
        MessageGameStickersHolder game = (MessageGameStickersHolder) row(list, 1);
        // The drawable is matched by the resource it was created from. With result "4", the game
        // row is expected to show dice_4.
        assertEquals(R.drawable.dice_4, shadowOf(game.imageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void imageStickerAndNoticeRowsShowTheirMessages() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File picture = new File(app.getCacheDir(), "row.png");
        // Writes a real 8 by 8 PNG to the cache, so the image loader has a file to decode for both
        // the image row and the sticker row.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        MsgImageContent image = new MsgImageContent();
        image.setLocalThumbPath(picture.getPath());
        image.setWidth(80);
        image.setHeight(100);
        MsgStickersContent sticker = new MsgStickersContent();
        sticker.setImg(picture.getPath());
        MsgGroupNoticeContent notice = new MsgGroupNoticeContent();
        notice.setContent("Meeting at five");
        List<MessageModel> messages = new ArrayList<>();
        messages.add(message(1, image, 1));
        messages.add(message(12, sticker, 2));
        messages.add(message(16, notice, 3));

        RecyclerView list = show(messages);

        // a small picture is enlarged to the least size, its sides kept in proportion
        MessageImageHolder imageRow = (MessageImageHolder) row(list, 0);
        // The width is set to minImageSize and the height to minImageSize / 80 * 100, which keeps
        // the 80 to 100 ratio of the sides. With a least size of 120, the view would be 120 by
        // 150.
        assertEquals((int) MessageExtUtils.minImageSize, imageRow.imageView.getLayoutParams().width);
        assertEquals((int) (MessageExtUtils.minImageSize / 80 * 100), imageRow.imageView.getLayoutParams().height);
        pictureArrives(imageRow.imageView);
        pictureArrives(((MessageStickersHolder) row(list, 1)).stickerImage);
        assertEquals("Meeting at five", ((MessageGroupNoticeHolder) row(list, 2)).contentText.getText().toString());
    }

    /** Waits until the view shows a loaded picture rather than the placeholder. */
    private static void pictureArrives(android.widget.ImageView view) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // A drawable created from a resource id is the placeholder, while a decoded picture
        // reports -1. Each pass runs the main looper's queued work, so results posted to the main
        // thread are applied. It then sleeps briefly so background decoding can proceed, and after
        // ten seconds the assertion fails.
        while (view.getDrawable() == null || shadowOf(view.getDrawable()).getCreatedFromResId() != -1) {
            assertTrue("the picture never arrived", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Only attached rows have holders, so the list scrolls first and then idles. Without the
        // idle, the scroll is not yet laid out and findViewHolderForAdapterPosition can return
        // null.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static RecyclerView show(List<MessageModel> messages) {
        // The list sits in a visible activity so that rows attach to a window, which the
        // window-coordinate checks need. The fixed 1080 by 20000 layout is tall enough to lay out
        // every test's rows at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        list.setAdapter(new ChatListExtAdapter(messages, "2002", false));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        ShadowLooper.idleMainLooper();
        return list;
    }
}
