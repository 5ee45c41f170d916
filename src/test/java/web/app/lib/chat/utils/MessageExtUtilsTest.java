package web.app.lib.chat.utils;

import static org.junit.Assert.assertEquals;

import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgRecallContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recall notices name who recalled the message, by the recall kind. */
@RunWith(RobolectricTestRunner.class)
public class MessageExtUtilsTest {

    @Test
    public void recallTextNamesTheOneWhoRecalled() {
        MsgRecallContent content = new MsgRecallContent();
        content.setGroupOperatedNick("Bob");
        MessageModel message = new MessageModel();
        message.setMessageType(8);
        message.setMessageTypeBaseModel(content);
        message.setSenderNickName("Carol");

        message.setBackMsgType(1);
        assertEquals("You recalled a message", MessageExtUtils.buildRecallText(message, true, false).toString());
        message.setBackMsgType(4);
        assertEquals("\"Bob\" recalled a message", MessageExtUtils.buildRecallText(message, true, false).toString());
        message.setBackMsgType(6);
        assertEquals("A message from \"Carol\" was recalled by \"Bob\"",
                MessageExtUtils.buildRecallText(message, true, false).toString());
    }
}
