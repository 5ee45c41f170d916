package web.client.library.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.blankj.utilcode.util.SPUtil;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgCardContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.owen.im.OIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import web.app.lib.chat.viewholder.MessageCardHolder;
import web.app.lib.chat.viewholder.MessageFileHolder;
import web.app.lib.chat.viewholder.MessageSystemHolder;
import web.app.lib.chat.viewholder.MessageTextHolder;

/** The chat list shows each message in the row of its type: text, recall notice, file and card. */
@RunWith(RobolectricTestRunner.class)
public class ChatListExtAdapterTest {

    @Before
    public void openDatabase() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Utils.init(app);
        OIM.instance = null;
        OIM.getInstance().initDefault(app, null);
        OIM.getInstance().getConnectionManager().login("1001", "token-1001");
        SPUtil.getInstance().put("keyDao", "0123456789abcdef");
        DbManager.instance = null;
        DbManager.getInstance().init(app, "im", "1001");
        CountDownLatch tablesMade = new CountDownLatch(1);
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                tablesMade.countDown();
                return null;
            }

            @Override
            public void onSuccess(Void result) {
            }
        });
        assertTrue(tablesMade.await(10, TimeUnit.SECONDS));
    }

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
        file.setSize(1536);
        MsgCardContent card = new MsgCardContent();
        card.setNickName("Eve");
        card.setUserId("3003");
        List<MessageModel> messages = new ArrayList<>();
        messages.add(message(0, text, 1));
        messages.add(recall);
        messages.add(message(5, file, 3));
        messages.add(message(6, card, 4));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        list.setAdapter(new ChatListExtAdapter(messages, "2002", false));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        ShadowLooper.idleMainLooper();

        assertEquals("hello", ((MessageTextHolder) list.findViewHolderForAdapterPosition(0)).contentText.getText().toString());
        assertEquals("You recalled a message",
                ((MessageSystemHolder) list.findViewHolderForAdapterPosition(1)).contentText.getText().toString());
        MessageFileHolder fileRow = (MessageFileHolder) list.findViewHolderForAdapterPosition(2);
        assertEquals("report.pdf", fileRow.fileNameText.getText().toString());
        assertEquals("1.50KB", fileRow.fileSizeText.getText().toString());
        list.scrollToPosition(3);
        ShadowLooper.idleMainLooper();
        assertEquals("Eve", ((MessageCardHolder) list.findViewHolderForAdapterPosition(3)).cardTitleText.getText().toString());
    }
}
