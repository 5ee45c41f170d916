/*
 * Runs MessageTranslateManage against the local server's translation engine. Setup rebuilds the
 * OIM singleton, logs in to open the user's message database, turns translation on, and registers
 * a listener that records the last failure code. The helpers store a received text row, save a
 * chat's translation settings, and read the row back by client sequence. Each test starts a
 * translation, then polls the stored row's translate status: 2 once a translation is kept, 3 once
 * it has failed.
 */
package com.fenrovio.base.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.message.listener.MessageTranslateStatusListener;
import com.fenrovio.base.translate.TranslateEntity;
import com.fenrovio.base.translate.TranslateManager;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.http.TcpHttpExceptionHandler;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.fenrovio.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A received text is translated by the server's engine and the translation is kept with the message. */
@RunWith(RobolectricTestRunner.class)
public class MessageTranslateManageTest {

    /**
     * Used as both chat id and sender id, so the inserted messages count as received from the
     * peer.
     */
    private static final String PEER = "2002";
    private LocalServerSession session;
    /**
     * Written by the listener; JUnit makes a new instance per test, so it starts at 0 each time,
     * and 0 means no failure was reported.
     */
    private final int[] failedCode = new int[1];
    /**
     * Only the failure callback records anything; success is checked on the stored row instead.
     */
    private final MessageTranslateStatusListener listener = new MessageTranslateStatusListener() {
        @Override
        public void onStatusChanged(MessageModel message, int newStatus, int oldStatus) {
        }

        @Override
        public void onTranslateStarted(MessageModel message) {
        }

        @Override
        public void onTranslateFailed(MessageModel message, int errorCode, String errorMessage) {
            failedCode[0] = errorCode;
        }

        @Override
        public void onTranslateResult(MessageModel message, int targetLangCode, int translateFlag, String translateText) {
        }
    };

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        Application app = ApplicationProvider.getApplicationContext();
        // Clearing the singleton makes getInstance build a new OIM bound to this test's
        // application.
        OIM.instance = null;
        OIM.getInstance().initDefault(app, new TcpHttpExceptionHandler());
        // opens the user's message database; no link is needed
        OIM.getInstance().getConnectionManager().login(session.uid, session.token);
        // Static switch, set before each test so translation is not skipped.
        SpManager.translateSwitch = true;
        MessageTranslateManage.getInstance().addListener(listener);
    }

    @After
    public void stop() {
        // The manager is a singleton, so the listener is removed to keep it from reporting into a
        // finished test.
        MessageTranslateManage.getInstance().removeListener(listener);
        OIM.instance = null;
        session.stop();
    }

    private MessageModel receivedText(String seq, String text) {
        MessageModel message = new MessageModel();
        message.setMessageType(0);
        message.setClientSeq(seq);
        message.setChatId(PEER);
        message.setSenderId(PEER);
        message.setMessageTypeBaseModel(MsgTextContent.create(text));
        // The row must exist before translating, because the status and text are written back to
        // it and polled from it.
        OIM.getInstance().imCore.getDbManager().getSqlMessage().insertMsg(OIMMsgBeanConverterUtils.toMsgBean(message), PEER);
        return message;
    }

    private void chatLanguage(String language) {
        TranslateEntity entity = new TranslateEntity();
        entity.setOpenTranslate(true);
        entity.setTranslateChannelCode("local");
        entity.setTranslateLanguageCode(language);
        // Settings are saved per user and peer, so they apply only to this chat.
        TranslateManager.getInstance().saveTranslateEntity(session.uid, PEER, entity);
    }

    private MsgBean row(String seq) {
        return OIM.getInstance().imCore.getDbManager().getSqlMessage().getMsgByClientSeq(PEER, seq);
    }

    @Test
    public void receivedTextIsTranslatedAndKept() throws Exception {
        chatLanguage("en");
        MessageModel message = receivedText("1765800000101", "hola");

        MessageTranslateManage.getInstance().translateMessage(session.uid, PEER, message, true, true);
        // Status 2 on the stored row, not just the callback, proves the translation was written
        // back.
        LocalServerSession.waitFor("the stored translation", () -> row("1765800000101").getTranslateStatus() == 2);

        // The expected text is the local engine's output: the target language in parentheses, then
        // the original text.
        assertEquals("(en) hola", ((MsgTextContent) message.getMessageTypeBaseModel()).getTranslateText());
        // The translation is also stored inside the row's content, so it stays with the message.
        assertTrue(row("1765800000101").getContent().contains("(en) hola"));
    }

    @Test
    public void aTranslationThatCannotBeMadeMarksTheMessageFailed() throws Exception {
        // no user: refused before any request
        MessageModel anonymous = receivedText("1765800000102", "hola");
        TranslateEntity entity = new TranslateEntity();
        entity.setTranslateLanguageCode("en");
        // An empty user id is refused before any request, and status 3 is still stored on the row.
        MessageTranslateManage.getInstance().startTranslate("", anonymous, entity, true);
        LocalServerSession.waitFor("the stored failure", () -> row("1765800000102").getTranslateStatus() == 3);

        // no target language: the server refuses the request
        chatLanguage(null);
        MessageModel message = receivedText("1765800000103", "hola");
        // The chat's settings now have a null language, so the request goes to the server and is
        // refused there.
        MessageTranslateManage.getInstance().translateMessage(session.uid, PEER, message, true, true);
        LocalServerSession.waitFor("the failure", () -> failedCode[0] != 0);

        // 40001 is the code the local server returns for this refusal, passed unchanged to
        // onTranslateFailed.
        assertEquals(40001, failedCode[0]);
        LocalServerSession.waitFor("the stored failure", () -> row("1765800000103").getTranslateStatus() == 3);
    }
}
