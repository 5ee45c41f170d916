/*
 * Points the upload setup at a local server's own file store, opens the user's message database,
 * then sends a file message through AttachUploadManager. The order in start matters: the boot info
 * is saved, the upload config is loaded, the database is opened, and the test waits until its
 * tables answer. The test then checks that the uploaded key is on the server and inside the
 * message body that went on.
 */
package com.fenrovio.base.message;

import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.dradario.network.entity.RaceHttpResultEntity;
import com.fenrovio.base.LocalServerSession;
import com.fenrovio.base.oss.UploadManager;
import com.fenrovio.base.utils.SpManager;
import com.fenrovio.jimsdk.db.DbManager;
import com.fenrovio.jimsdk.jetim.model.MessageModel;
import com.fenrovio.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.fenrovio.jimsdk.model.BootInfo;
import com.google.gson.Gson;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** A file message is held until its file is uploaded, then goes on carrying the server's address. */
@RunWith(RobolectricTestRunner.class)
public class AttachUploadManagerTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so report.pdf never
     * outlives the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServerSession session;

    @Before
    public void start() throws Exception {
        session = new LocalServerSession();
        BootInfo boot = new BootInfo();
        // The base URL sends uploads to the local server, and oss_config_type "0" picks its own
        // file store.
        boot.setConfigInfo(new Gson().fromJson("{\"url\":\"" + session.server.baseUrl()
                + "\",\"oss_config_type\":\"0\",\"tenantCode\":\"tenant-t\"}", RaceHttpResultEntity.class));
        SpManager.getInstance().saveBootInfo(boot);
        // Called after saveBootInfo so that the configuration it loads is the one just saved.
        UploadManager.getInstance().loadConfig();
        // Opens the "local" database for the session's user; the message temp manager read below
        // belongs to it.
        DbManager.getInstance().init(ApplicationProvider.getApplicationContext(), "local", session.uid);
        // the tables are created on a background thread
        LocalServerSession.waitFor("the tables", () -> {
            try {
                // Any read throws a RuntimeException until the tables exist, so a read that
                // succeeds means setup is finished.
                DbManager.getInstance().getMessageTempManager().getAll();
                return true;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void fileMessageGoesOnWithItsUploadedAddress() throws Exception {
        File file = folder.newFile("report.pdf");
        Files.write(file.toPath(), "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8));
        MsgFileContent content = new MsgFileContent();
        content.setLocalPath(file.getPath());
        content.setName("report.pdf");
        content.setSize(file.length());
        MessageModel message = new MessageModel();
        message.setMessageType(5);
        message.setClientSeq("1765800000001");
        message.setChatId("2002");
        message.setMessageTypeBaseModel(content);

        MsgBean[] sent = new MsgBean[1];
        // The callback hands over the MsgBean only once the message goes on; a one-element array
        // is used because the lambda cannot assign a local variable.
        AttachUploadManager.getInstance().uploadMessage(message, bean -> sent[0] = bean);
        LocalServerSession.waitFor("the message to go on", () -> sent[0] != null);

        // The upload writes its server key into the same content object that was attached to the
        // message.
        String netPath = content.getNetPath();
        assertTrue(session.server.store.uploads.containsKey(netPath));
        // the content goes on as the protobuf body (Base64) of the file message
        String body = new String(Base64.getDecoder().decode(sent[0].getContent()), StandardCharsets.UTF_8);
        assertTrue(body.contains(netPath));
    }
}
