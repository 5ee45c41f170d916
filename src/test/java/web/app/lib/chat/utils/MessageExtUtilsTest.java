/*
 * Checks the notice texts built from chat messages. The recall notices are checked for four back
 * types, and the mute or unmute notices with and without a duration. Each test fills one
 * MessageModel with a content object, a message type and a sender nick. It then changes one field
 * between assertions, so later assertions reuse the earlier setup.
 */
package web.app.lib.chat.utils;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.jimsdk.jetim.JIMSdk;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.fenrovio.jimsdk.jetim.model.content.custom.MsgSystemContent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** System notices in a chat: who recalled a message, who was muted by whom and for how long. */
@RunWith(RobolectricTestRunner.class)
public class MessageExtUtilsTest {

    @Test
    public void recallTextNamesTheOneWhoRecalled() {
        // The recall content carries Bob's nick, and the model's sender nick carries Carol's; the
        // assertions show which of them each back type puts into the text.
        MsgRecallContent content = new MsgRecallContent();
        content.setGroupOperatedNick("Bob");
        MessageModel message = new MessageModel();
        message.setMessageType(8);
        message.setMessageTypeBaseModel(content);
        message.setSenderNickName("Carol");

        // With back type 1 the text has no nicks at all. Types 5 and 6 below add the sender
        // "Carol", and types 4 and 6 add "Bob".
        message.setBackMsgType(1);
        assertEquals("You recalled a message", MessageExtUtils.buildRecallText(message, true, false).toString());
        // the sender recalled; Bob is the member whose message it was
        message.setBackMsgType(4);
        assertEquals("You recalled a message from \"Bob\"", MessageExtUtils.buildRecallText(message, true, false).toString());
        message.setBackMsgType(5);
        assertEquals("\"Carol\" recalled your message", MessageExtUtils.buildRecallText(message, true, false).toString());
        message.setBackMsgType(6);
        assertEquals("\"Carol\" recalled a message from \"Bob\"",
                MessageExtUtils.buildRecallText(message, true, false).toString());
    }

    @Test
    public void muteTextStatesWhoAndHowLong() {
        JIMSdk.getInstance().getConfig().setContext(ApplicationProvider.getApplicationContext());
        // as the converter reads the operated users (Gson)
        MsgSystemContent.UserInfo bob = new Gson().fromJson("{\"uid\":\"3003\",\"name\":\"Bob\"}", MsgSystemContent.UserInfo.class);
        MsgSystemContent content = new MsgSystemContent();
        // A one-element list, so the text names exactly one muted user.
        content.setOperatedUsers(Collections.singletonList(bob));
        MessageModel message = new MessageModel();
        message.setMessageType(100);
        message.setMessageTypeBaseModel(content);
        message.setSenderNickName("Alice");

        // The expire time is read as minutes here: 90 = 1 × 60 + 30, which the text renders as
        // 1h30min.
        message.setExpireTime(90);
        assertEquals("\"Bob\" was muted by \"Alice\" for 1h30min",
                MessageExtUtils.buildMuteText(message, true, false, true, true).toString());
        // An expire time of -1 drops the duration clause, leaving only who muted whom.
        message.setExpireTime(-1);
        assertEquals("\"Bob\" was muted by \"Alice\"", MessageExtUtils.buildMuteText(message, true, false, true, true).toString());
        // False as the first flag turns the same message into the unmute text, with the operator
        // named first and no duration.
        assertEquals("\"Alice\" unmuted \"Bob\"", MessageExtUtils.buildMuteText(message, false, false, true, true).toString());
    }
}
